package com.velrolor.photowidget;

/**
 * Redraws the current animation page.
 */
class ItemRefreshTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new item refresh task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	ItemRefreshTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// animating stays true across the whole redraw, including both animStates changes, and is
		// cleared last.
		this.activity.animating = true;
		// The page state is 2 while it is redrawn and 1 afterwards.
		this.activity.animStates[this.activity.animPage] = 2;
		this.activity.refreshPage(this.activity.animPage);
		this.activity.animStates[this.activity.animPage] = 1;
		this.activity.animating = false;
	}
}

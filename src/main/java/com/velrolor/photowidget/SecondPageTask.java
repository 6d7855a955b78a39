package com.velrolor.photowidget;

/**
 * Refreshes the current animation step and passes hold step 98 on to the
 * activity.
 */
class SecondPageTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new second page task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	SecondPageTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs the same sequence as FirstPageTask, but with hold step 98.
		this.activity.animating = true;
		this.activity.refreshIcon(this.activity.animPage,
				this.activity.animStep);
		this.activity
				.handleHoldMessage(this.activity
						.advanceHoldStep(98));
		this.activity.animating = false;
	}

}

package com.velrolor.photowidget;

/**
 * Refreshes the current animation step and passes hold step 95 on to the
 * activity.
 */
class FirstPageTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new first page task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	FirstPageTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// animating is true only while the step is refreshed and the hold message is handled.
		this.activity.animating = true;
		this.activity.refreshIcon(this.activity.animPage,
				this.activity.animStep);
		// This task uses hold step 95, and SecondPageTask uses 98.
		this.activity
				.handleHoldMessage(this.activity
						.advanceHoldStep(95));
		this.activity.animating = false;
	}

}

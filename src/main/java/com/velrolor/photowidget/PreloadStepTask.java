/*
 * Preloading twin of LoadStepTask: it draws the slot at loadPage and loadSlot, then schedules the
 * step that advanceLoadStep gives for 98.
 */
package com.velrolor.photowidget;

/**
 * Draws the current load step's slot and passes load step 98 on to the
 * activity.
 */
class PreloadStepTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new preload step task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	PreloadStepTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs the same sequence as LoadStepTask, but with load step 98.
		this.activity.taskRunning = true;
		this.activity.refreshIcon(this.activity.loadPage,
				this.activity.loadSlot);
		// Only this argument differs from LoadStepTask, so it is what lets advanceLoadStep tell
		// the two loops apart.
		this.activity
				.scheduleLoadStep(this.activity
						.advanceLoadStep(98));
		this.activity.taskRunning = false;
	}

}

/*
 * One step of the activity's load loop. refreshIcon draws the slot at loadPage and loadSlot,
 * advanceLoadStep(95) gives the next step, and scheduleLoadStep queues it.
 */
package com.velrolor.photowidget;

/**
 * Draws the current load step's slot and passes load step 95 on to the
 * activity.
 */
class LoadStepTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new load step task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	LoadStepTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// taskRunning is true only while the step is refreshed and the next step is scheduled.
		this.activity.taskRunning = true;
		// loadPage and loadSlot are read when the step runs, so they must be set before the task
		// is posted.
		this.activity.refreshIcon(this.activity.loadPage,
				this.activity.loadSlot);
		// This task uses load step 95, and PreloadStepTask uses 98.
		this.activity
				.scheduleLoadStep(this.activity
						.advanceLoadStep(95));
		this.activity.taskRunning = false;
	}

}

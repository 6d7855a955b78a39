/*
 * Runs refreshPage for the activity's loadPage, marking that page in pageStates before and after
 * the redraw while taskRunning stays set.
 */
package com.velrolor.photowidget;

/**
 * Redraws the page being loaded.
 */
class PageRefreshTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new page refresh task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	PageRefreshTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// taskRunning stays true across the whole redraw, including both pageStates changes, and is
		// cleared last.
		this.activity.taskRunning = true;
		// The page state is 2 while it is redrawn and 1 afterwards.
		this.activity.pageStates[this.activity.loadPage] = 2;
		// loadPage is read three times, so it must not change during the run, or the two state
		// values would land on different pages.
		this.activity.refreshPage(this.activity.loadPage);
		this.activity.pageStates[this.activity.loadPage] = 1;
		this.activity.taskRunning = false;
	}
}

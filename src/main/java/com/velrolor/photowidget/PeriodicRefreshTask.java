/*
 * Runnable that runs the license check with the activity's licenseHandler, then schedules
 * activity.clickTask to run 20000 ms later.
 */
package com.velrolor.photowidget;

class PeriodicRefreshTask implements Runnable {

	final WidgetActivity activity;

	PeriodicRefreshTask(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void run() {
		activity.licenseChecker.check(activity.licenseHandler);
		activity.handler.postDelayed(activity.clickTask, 20000);
	}

}

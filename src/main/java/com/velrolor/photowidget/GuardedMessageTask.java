/*
 * Runnable that asks the activity's handler to process message 13 unless the activity is
 * finishing, with taskRunning raised only while it runs.
 */
package com.velrolor.photowidget;

import android.os.Message;

class GuardedMessageTask implements Runnable {

	final WidgetActivity activity;

	GuardedMessageTask(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void run() {
		activity.taskRunning = true;
		if (!activity.isFinishing()) {
			Message msg = new Message();
			msg.what = 13;
			activity.messageHandler.sendMessage(msg);
		}
		activity.taskRunning = false;
	}

}

/*
 * Calls initResources on the activity and reports success to its messageHandler with message code
 * 20. The activity learns of a failure only by the absence of that message.
 */
package com.velrolor.photowidget;

import android.os.Message;

/**
 * Initializes the activity's resources and sends message 20 when that
 * succeeds.
 */
class ResourceLoadTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new resource load task instance.
	 *
	 * @param activity
	 *            A reference to the parent activity.
	 */
	ResourceLoadTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When initResources returns false, no message is sent, so the handler never sees 20 for
		// that attempt.
		if (this.activity.initResources()) {
			Message message = new Message();
			message.what = 20;
			// The message is queued to the handler's thread, so whatever code handles 20 runs
			// there once resources are ready.
			this.activity.messageHandler.sendMessage(message);
		}
	}

}

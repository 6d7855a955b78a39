package com.velrolor.photowidget;

import android.os.Message;

/**
 * Initializes the activity's resources and sends message 20 when that
 * succeeds.
 */
class ConditionalMessageTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new conditional message task instance.
	 *
	 * @param activity
	 *            A reference to the parent activity.
	 */
	ConditionalMessageTask(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When initResources returns false, no message is sent, so the handler never sees 20 for
		// that attempt.
		if (this.activity.initResources()) {
			Message message = new Message();
			message.what = 20;
			this.activity.messageHandler.sendMessage(message);
		}
	}

}

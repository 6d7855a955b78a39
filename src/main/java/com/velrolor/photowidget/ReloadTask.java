/*
 * Calls WidgetClass.reloadData with the given context and then posts messageCode to the activity's
 * messageHandler. One task class serves every caller that needs a reload followed by a reply, and
 * each caller picks the code the handler will act on.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.os.Message;

/**
 * Reloads the widget data for a context and then sends a message code to the
 * activity's handler.
 */
class ReloadTask implements Runnable {

	/**
	 * A reference to the activity instance invoking this task.
	 */
	final WidgetActivity activity;

	/**
	 * The context passed to the widget data reload.
	 */
	private final Context context;

	/**
	 * Defines the callback type.
	 */
	private final int messageCode;

	/**
	 * Creates a new reload task instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 * @param context
	 *            The context passed to the widget data reload.
	 * @param messageCode
	 *            The callback type.
	 */
	ReloadTask(final WidgetActivity activity, final Context context,
			final int messageCode) {
		// The context is kept apart from the activity because reloadData takes a Context, which
		// may be a different one.
		this.activity = activity;
		this.context = context;
		this.messageCode = messageCode;
	}

	/**
	 * Reloads the widget data before sending, so the handler acts on messageCode only after the
	 * reload returns. The code is passed through unchanged from the constructor.
	 */
	@Override
	public void run() {
		Message message = new Message();
		// The reload runs on whatever thread runs this task; only the reply goes through the
		// handler.
		WidgetClass.reloadData(context);

		// Send the appropriate message to the handler.
		message.what = this.messageCode;
		// Exactly one message is sent per run, and only after reloadData has returned.
		this.activity.messageHandler.sendMessage(message);

	}

}

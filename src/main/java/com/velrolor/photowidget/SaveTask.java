/*
 * Pairs a save with a chosen follow-up: the constructor's action code is kept as what and becomes
 * the message code.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.os.Message;

/**
 * Saves items on the thread that runs this task, then posts what to the handler so the follow-up
 * runs on the handler's thread.
 */
class SaveTask implements Runnable {

	final WidgetActivity activity;
	private final int what;
	private final Context context;

	SaveTask(WidgetActivity wa, Context ctx, int action) {
		activity = wa;
		context = ctx;
		what = action;
	}

	@Override
	public void run() {
		Message msg = new Message();
		// The message is sent only after saveItems returns, so the handler's follow-up comes after
		// the save.
		WidgetClass.saveItems(context);
		msg.what = what;
		activity.messageHandler.sendMessage(msg);
	}

}

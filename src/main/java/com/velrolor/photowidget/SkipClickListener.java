/*
 * Closes the dialog it is attached to and sends message 2 to the editor's messageHandler.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Sends message 2: the handler reloads pages if icons changed, then restarts loading.
 */
class SkipClickListener implements DialogInterface.OnClickListener {

	/**
	 * The editor whose messageHandler receives the message.
	 */
	final WidgetActivity activity;

	SkipClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
		Message msg = new Message();
		msg.what = 2;
		activity.messageHandler.sendMessage(msg);
	}

}

package com.velrolor.photowidget;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Handles sending a message {@literal code/selection index/metadata value} to the
 * handler callback based on the item clicked.
 */
class DialogMessageClickListener implements DialogInterface.OnClickListener {

	/**
	 * An action can be taken on this handler after a selection is made.
	 */
	private final Handler handler;

	/**
	 * Defines the message callback type to be sent to the handler.
	 */
	private final int what;

	/**
	 * Defines additional instructions about the selection.
	 */
	private final int arg;

	/**
	 * Creates a new alert dialog listener instance.
	 * 
	 * @param handler
	 *            An action can be taken on this handler after a selection is
	 *            made.
	 * @param what
	 *            Defines the message callback type to be sent to the handler.
	 * @param arg
	 *            Defines additional instructions about the selection.
	 */
	DialogMessageClickListener(final Handler handler, final int what,
			final int arg) {
		this.handler = handler;
		this.what = what;
		this.arg = arg;
	}

	/**
	 * which is the index of the clicked item or button and is sent as the position along with what
	 * and arg. The dialog is dismissed after the message is queued, not after it is handled.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Send the message to the handler.
		this.handler.sendMessage(WidgetUtils.buildMessageWithPosition(this.what,
				which, this.arg));
		dialog.dismiss();
	}

}

package com.velrolor.photowidget;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Sends the stored code with the value -1 to the handler, if any, and
 * dismisses the dialog.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

	/**
	 * An action can be taken on this handler after a selection is made.
	 */
	private final Handler handler;

	/**
	 * Defines the callback type.
	 */
	private final int what;

	/**
	 * Creates a new dismiss listener instance.
	 * 
	 * @param handler
	 *            An action can be taken on this handler after a selection is
	 *            made.
	 * @param what
	 *            Defines the callback type.
	 */
	DialogDismissListener(final Handler handler, final int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// A null handler only skips the message, and the dialog is still dismissed. -1 is sent
		// whichever button was clicked.
		if (this.handler != null) {
			this.handler.sendMessage(WidgetUtils.buildMessage(
					this.what, -1));
		}
		dialog.dismiss();
	}

}

package com.velrolor.photowidget;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Sends a stored selection index to the handler and dismisses the dialog.
 */
class DialogChoiceListener implements DialogInterface.OnClickListener {

	/**
	 * An action can be taken on this handler after a selection is made.
	 */
	private final Handler handler;

	/**
	 * Defines the selection index; negative values send nothing.
	 */
	private final int which;

	/**
	 * Defines the action code.
	 */
	private final int what;

	/**
	 * Creates a new choice listener instance.
	 * 
	 * @param handler
	 *            An action can be taken on this handler after a selection is
	 *            made.
	 * @param which
	 *            Defines the selection index, a number greater than -1.
	 * @param what
	 *            Defines the action code.
	 */
	DialogChoiceListener(final Handler handler, final int which, final int what) {
		this.handler = handler;
		this.which = which;
		this.what = what;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int choice) {
		// The clicked button index is ignored, and the index fixed at construction is sent with
		// what. The dialog is dismissed even when nothing is sent.
		if (this.handler != null && this.which >= 0) {
			this.handler.sendMessage(WidgetUtils.buildMessage(
					this.what, this.which));
		}
		dialog.dismiss();
	}

}

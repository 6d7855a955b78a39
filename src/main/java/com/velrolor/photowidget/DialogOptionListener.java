package com.velrolor.photowidget;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Handles taking an action based on a dialog option selection.
 */
class DialogOptionListener implements DialogInterface.OnClickListener {

	/**
	 * An action can be taken on this handler after a selection is made.
	 */
	private final Handler handler;

	/**
	 * Defines the selection index.
	 */
	private final int which;

	/**
	 * Defines the action code.
	 */
	private final int what;

	/**
	 * Creates a new option listener instance.
	 * 
	 * @param handler
	 *            An action can be taken on this handler after a selection is
	 *            made.
	 * @param which
	 *            Defines the selection index.
	 * @param what
	 *            Defines the action code.
	 */
	DialogOptionListener(final Handler handler, final int which, final int what) {
		this.handler = handler;
		this.which = which;
		this.what = what;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The parameter which shadows the field, so this.which, fixed at construction, is what
		// gets tested and sent. A null handler or negative index sends nothing, but the dialog
		// still closes.
		if (this.handler != null && this.which >= 0) {
			this.handler.sendMessage(WidgetUtils.buildMessage(
					this.what, this.which));
		}
		dialog.dismiss();
	}

}

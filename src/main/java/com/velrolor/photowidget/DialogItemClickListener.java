package com.velrolor.photowidget;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles sending a message {@literal code/selection index/metadata value} to the
 * handler callback based on the item clicked.
 */
class DialogItemClickListener implements AdapterView.OnItemClickListener {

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
	 * The alert dialog to dismiss when processing has completed.
	 */
	private final AlertDialog dialog;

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
	 * @param dialog
	 *            The alert dialog to dismiss when processing has completed.
	 */
	DialogItemClickListener(final Handler handler, final int what,
			final int arg, final AlertDialog dialog) {
		this.handler = handler;
		this.what = what;
		this.arg = arg;
		this.dialog = dialog;
	}

	/**
	 * position is the adapter position of the clicked row. The handler has to be non-null because
	 * it is used unchecked here. The dismissed dialog is the one given at construction, not one
	 * taken from the parent view.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Send the message to the handler.
		this.handler.sendMessage(WidgetUtils.buildMessageWithPosition(this.what,
				position, this.arg));
		this.dialog.dismiss();
	}

}

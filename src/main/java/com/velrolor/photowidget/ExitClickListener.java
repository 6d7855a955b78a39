/*
 * Dialog button handler that dismisses the dialog before finishing the activity, so choosing it
 * closes the whole screen.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	ExitClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}

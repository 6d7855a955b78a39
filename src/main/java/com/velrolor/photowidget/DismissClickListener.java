/*
 * Dialog button handler that dismisses the clicked dialog and does nothing else, ignoring which
 * button fired.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	DismissClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

/*
 * Dialog button handler that closes the dialog, then starts the activity's export load with its
 * application context and 0.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	ApplyClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startExportLoad(activity.getApplication().getApplicationContext(), 0);
	}

}

/*
 * Dialog button handler whose only effect is to dismiss the clicked dialog, whichever button index
 * arrives.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	CancelClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

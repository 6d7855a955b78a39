/*
 * Dialog list handler: dismisses the dialog, then item 0 calls openPuzzle and item 1
 * pickFromPhoneBook; any other index only dismisses.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	OptionClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			activity.openPuzzle();
			break;
		case 1:
			activity.pickFromPhoneBook();
			break;
		}
	}

}

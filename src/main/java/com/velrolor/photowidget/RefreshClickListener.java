package com.velrolor.photowidget;

import android.content.DialogInterface;

/**
 * After closing, confirms the selected item on the current page.
 */
class RefreshClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	RefreshClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.removeIcon(WidgetClass.currentPage, activity.selectedIndex);
	}

}

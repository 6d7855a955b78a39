/*
 * Dialog button handler that dismisses the dialog and then removes the icon at the activity's
 * selectedIndex.
 */
package com.velrolor.photowidget;

import android.content.DialogInterface;

/**
 * After closing, removes the selected item from the current page.
 */
class DeleteClickListener implements DialogInterface.OnClickListener {

	final WidgetActivity activity;

	DeleteClickListener(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The page is the static WidgetClass.currentPage as it stands at the click.
		activity.removeIcon(WidgetClass.currentPage, activity.selectedIndex);
	}

}

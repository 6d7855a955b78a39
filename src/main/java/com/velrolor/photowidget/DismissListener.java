package com.velrolor.photowidget;

import android.content.DialogInterface;

/**
 * Simply dismisses the currently displayed dialog.
 * 
 */
class DismissListener implements DialogInterface.OnClickListener {

	/**
	 * which is ignored: any button closes the dialog, and no message is sent.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}

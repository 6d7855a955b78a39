/*
 * Opens frame selection when the frame image view is clicked.
 */
package com.velrolor.photowidget;

import android.view.View;

class SetupActionListener implements View.OnClickListener {
	final Setup setup;
	SetupActionListener(Setup act) {
		setup = act;
	}
	
	@Override
	public void onClick(View v) {
		if(v == setup.frameImage) {
			setup.openFrameSelect();
		} 
	}	
}

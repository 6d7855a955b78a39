/*
 * Holds a reference to an About instance and takes no action when a click arrives.
 */
package com.velrolor.photowidget;

import android.view.View;

class AboutButtonListener implements View.OnClickListener {

	final About about;
	
	AboutButtonListener(About about) {
		this.about = about;
	}
	@Override
	public void onClick(View view) {
	}

}

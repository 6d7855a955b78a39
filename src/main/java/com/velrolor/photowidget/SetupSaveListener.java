/*
 * Handles the setup screen's About and OK clicks. On OK, it compares the frame, placeholder and
 * page count choices with the current WidgetClass values, and it saves each one that differs to
 * setupPrefs. It sets result 1 if any of them changed, then finishes the screen.
 */
package com.velrolor.photowidget;

import android.view.View;

class SetupSaveListener implements View.OnClickListener {
	final Setup setup;
	SetupSaveListener(Setup act) {
		setup = act;
	}
	
	@Override
	public void onClick(View v) {
		if(v == setup.aboutView) {
			setup.openAbout();
		} else if(v == setup.okButton) {	
			// A frame change also sets the icon state flags: refresh icons on, reflow off, dirty
			// on.
			if(setup.frameIndex != WidgetClass.frameIndex) {
				WidgetClass.frameIndex = setup.frameIndex;
				WidgetClass.setupPrefs.edit().putInt("PhotoFrame", setup.frameIndex).commit();
				setup.setResult(1);
				
				WidgetClass.iconState.refreshIcons = true;
				WidgetClass.iconState.reflow = false;
				WidgetClass.iconState.dirty = true;
			}
				
			if(setup.emptyToggle.isChecked() != WidgetClass.showPlaceholders) {
				WidgetClass.showPlaceholders = setup.emptyToggle.isChecked();
				WidgetClass.setupPrefs.edit().putBoolean("EmptyItem", setup.emptyToggle.isChecked()).commit();
				setup.setResult(1);
			}
			
			// The first checked page-count button wins; if none is checked, the current count is
			// kept.
			int newCount = WidgetClass.pageCount;
			if(setup.pageCount1.isChecked()) {
				newCount = 1;
			} else if(setup.pageCount2.isChecked()) {
				newCount = 2;
			} else if(setup.pageCount3.isChecked()) {
				newCount = 3;
			} else if(setup.pageCount4.isChecked()) {
				newCount = 4;
			} else if(setup.pageCount5.isChecked()) {
				newCount = 5;
			}
			
			if(WidgetClass.pageCount != newCount) {
				WidgetClass.pageCount = newCount;
				// The page indicator images are rebuilt for the new count from half the cell size
				// and the density scale.
				WidgetClass.createPointImages(setup, WidgetClass.cellSize / 2, WidgetClass.densityScale, WidgetClass.pageCount);
				WidgetClass.setupPrefs.edit().putInt("PageCount", WidgetClass.pageCount).commit();
				setup.setResult(1);
			}

			setup.finish();
		} 
	}
}

/*
 * Handles the FileBrowser's OK and Cancel buttons, returning the selected path to the caller as an
 * intent extra named path. In save mode OK returns it at once with result code 0. Otherwise it
 * returns RESULT_FIRST_USER only when a file is selected. Cancel finishes without setting a
 * result.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class FileBrowserButtonListener implements View.OnClickListener {
	final FileBrowser browser;

	FileBrowserButtonListener(FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View button) {
		if (button == browser.okButton) {
			Intent i = new Intent();
			
	        i.putExtra("path", browser.selectedPath);
	        if (browser.saveMode) {
	        	browser.setResult(0, i);
	            browser.finish();
	        } else {
	            // selectedExt is cleared whenever a directory is tapped, so in load mode a folder
	            // cannot be returned and a toast is shown instead while the browser stays open.
	            if (browser.selectedExt == null) {
	                Toast.makeText(
	                        browser.getApplicationContext(),
	                        browser.getApplicationContext().getResources()
	                                .getText(R.string.toast_no_backup),
	                        Toast.LENGTH_SHORT).show();
	            } else {
	            	browser.setResult(Activity.RESULT_FIRST_USER, i);
	                browser.finish();
	            }	
	        }
		} else if (button == browser.cancelButton) {
			browser.finish();
		}
	}
}

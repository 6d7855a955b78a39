/*
 * Handles a tap on a FileBrowser row, where each row is a name and path pair: directories are
 * opened in place, and files become the current selection.
 */
package com.velrolor.photowidget;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowser browser;
	
	FileItemClickListener(FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onItemClick(AdapterView<?> item, View view, int position, long id) {
		browser.selectedPath = browser.items.get(position)[1];
        if (new File(browser.selectedPath).isDirectory()) {
        	browser.selectedExt = null;
            browser.loadDirectory(browser.selectedPath);
        } else {
            // The extension is the text after the last dot of the display name: photo.pcw gives
            // pcw, and a name with no dot yields the whole name, because lastIndexOf returns -1.
            browser.selectedExt = browser.items.get(position)[0]
                    .substring(browser.items.get(position)[0]
                            .lastIndexOf(".") + 1,
                            browser.items.get(position)[0].length());
            
            if (!browser.saveMode) {
                // In load mode, choosing a pcw file also copies its name into the name field.
                if (browser.selectedExt.equals("pcw")) {
                	browser.nameEdit.setText(browser.items.get(position)[0]);
                }
            }
            
        }
	}

}

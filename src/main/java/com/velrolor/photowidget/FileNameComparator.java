package com.velrolor.photowidget;

import java.util.Comparator;

class FileNameComparator implements Comparator<String[]> {

	final FileBrowser browser;
	
	FileNameComparator(FileBrowser browser) {
		this.browser = browser;
	}
	@Override
	public int compare(String[] file1, String[] file2) {
		return compareEntries(file1, file2);
	}
	
	public int compareEntries(String[] object1, String[] object2) {
        // Names compare case-insensitively, and a first entry carrying the up-level marker always
        // reports greater.
        if (object1[0].equals("!@#$%"))
            return 1;
        return (object1[0].toUpperCase()).compareTo(object2[0].toUpperCase());
    }
}

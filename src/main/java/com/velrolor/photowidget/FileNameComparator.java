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
        // Names compare case-insensitively, and an entry carrying the up-level marker always
        // reports greater than a name, from either side.
        if (object1[0].equals("!@#$%") || object2[0].equals("!@#$%"))
            return Boolean.compare(object1[0].equals("!@#$%"), object2[0].equals("!@#$%"));
        return (object1[0].toUpperCase()).compareTo(object2[0].toUpperCase());
    }
}

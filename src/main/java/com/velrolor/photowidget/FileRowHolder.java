/*
 * Caches the title and icon views of one picker row, for reuse by FileRowAdapter.
 */
package com.velrolor.photowidget;

import android.widget.ImageView;
import android.widget.TextView;

final class FileRowHolder {
	final FileRowAdapter adapter;
	TextView label;
	ImageView icon;
	FileRowHolder(FileRowAdapter adapter) {
		this.adapter = adapter;
	}
}

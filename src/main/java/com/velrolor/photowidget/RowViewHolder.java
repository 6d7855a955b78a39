/*
 * Caches a file row's label and icon views so FileListAdapter can rebind recycled rows without
 * looking the views up again.
 */
package com.velrolor.photowidget;

import android.widget.ImageView;
import android.widget.TextView;

final class RowViewHolder {
    TextView label;
    ImageView icon;
	
	final FileListAdapter adapter;
	
	RowViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}

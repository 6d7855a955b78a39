/*
 * Caches the container, label, icon and drag-handle views of one reorder row for OrderAdapter.
 */
package com.velrolor.photowidget;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OrderViewHolder {
	final OrderAdapter adapter;
	RelativeLayout layout;
	TextView label;
	ImageView icon;	
	ImageView dragHandle;
	
	OrderViewHolder(OrderAdapter adapter) {
		this.adapter = adapter;
	}
}

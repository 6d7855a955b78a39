/*
 * DragSortListView.setAdapter puts this adapter around the caller's. Counts, items and ids pass
 * straight through, and every row comes back inside a FrameLayout whose padding and child
 * visibility adjustItem sets on each getView. DataSetForwarder carries the wrapped adapter's data
 * changes to this one.
 */
package com.velrolor.photowidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Wraps each row of the list's own adapter in a frame, so that DragSortListView can pad the row
 * or hide its content while a drag makes room.
 */
class DragSortAdapter extends BaseAdapter {
	final ListAdapter adapter;
	final DragSortListView listView;

	DragSortAdapter(DragSortListView listView, ListAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetForwarder(this));
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout frame = (FrameLayout) convertView;
		View content = null;
		if (frame == null) {
			frame = new FrameLayout(parent.getContext());
		} else {
			content = frame.getChildAt(0);
		}
		// The wrapped adapter recycles its own row, the frame's only child.
		View view = adapter.getView(position, content, frame);
		// A different view from the wrapped adapter replaces the old child, while a recycled one
		// stays in place with no remove and add.
		if (view != content) {
			frame.removeAllViews();
			frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		// This runs on every call, since a recycled frame may still carry padding from the row it
		// held before.
		listView.adjustItem(position, frame);
		return frame;
	}
}

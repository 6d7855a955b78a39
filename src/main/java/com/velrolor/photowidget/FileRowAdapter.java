/*
 * A list adapter that shows each ContactEntry as one row with its title and thumbnail. Row views
 * are inflated once, and their child views are cached in a FileRowHolder stored as the view's tag.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FileRowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ContactEntry> items;
	
	public FileRowAdapter(Context context, List<ContactEntry> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		FileRowHolder holder;
		
		// A recycled row reuses its cached holder; only a new row is inflated and has its child
		// views looked up.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.file_row, null);			
			holder = new FileRowHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (FileRowHolder) convertView.getTag();
		}
		
		holder.label.setText(items.get(position).title);
		// The text size is a quarter of the picker's icon size in pixels; an icon size of 96 gives
		// 24 px text.
		holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, PuzzleContact.iconSize / 4);
		holder.icon.setImageBitmap(items.get(position).thumbnail);
					
		return convertView;
	}
}

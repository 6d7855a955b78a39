package com.velrolor.photowidget;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the widget's items for reordering, one row per item_widget.
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<item_widget> items;
	private int padding = 0;
	
	public OrderAdapter(Context context, ArrayList<item_widget> items, int padding) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.padding = padding;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	/**
	 * Changes the shared list in place; the caller is responsible for refreshing the list view.
	 */
	public void removeItem(int index) {
		items.remove(index);
	}
	
	public void insertItem(item_widget item, int index) {
		items.add(index, item);
	}

	public item_widget getItemAt(int index) {
		return items.get(index);
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		OrderViewHolder holder;
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.order_row, null);
			holder = new OrderViewHolder(this);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
			
			// Padding is derived from the padding argument; 64 gives 8, 8, 4 and 8 px around the
			// row and 16 px to the left of the label.
			holder.layout.setPadding(padding/8, padding/8, padding/16, padding/8);
			// The text and both images are sized from WidgetActivity.iconUnit: the text is a
			// quarter of the unit in pixels, and the icon and drag handle are unit by unit
			// squares.
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetActivity.iconUnit / 4);
			holder.label.setPadding(padding/4, 0, 0, 0);
			holder.icon.getLayoutParams().height = WidgetActivity.iconUnit;
			holder.icon.getLayoutParams().width = WidgetActivity.iconUnit;
			holder.dragHandle.getLayoutParams().height = WidgetActivity.iconUnit;
			holder.dragHandle.getLayoutParams().width = WidgetActivity.iconUnit;
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		// The display name is read again from the contacts provider each time a row is bound; an
		// item with no URI gets empty text.
		if(items.get(position).uri != null) {
			holder.label.setText(ContactHelper.getDisplayName(context, items.get(position).uri));
		} else {
			holder.label.setText("");
		}
		
		// The icon is loaded from ReOrder.iconDir by file name. A missing name or file clears the
		// image, so a recycled row does not show an icon from another item.
		if(items.get(position).name != null) {
			File file = new File(ReOrder.iconDir + "/" + items.get(position).name);
			if(file.exists()) {
				holder.icon.setImageURI(Uri.parse(file.getPath()));
			} else {
				holder.icon.setImageBitmap(null);
			}
		} else {
			holder.icon.setImageBitmap(null);
		}
					
		return convertView;
	}
}

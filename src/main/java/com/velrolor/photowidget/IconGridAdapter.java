package com.velrolor.photowidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "head" images of the widget directory in a grid.
 */
public class IconGridAdapter extends BaseAdapter {

	public List<Integer> items = new ArrayList<Integer>();

	/**
	 * The context used to load the images.
	 */
	private Context context;

	/**
	 * An inflater for the grid rows.
	 */
	private LayoutInflater inflater;

	/**
	 * The value added to a position in {@link #getItem(int)}.
	 */
	public int offset;

	/**
	 * The number of items in this grid.
	 */
	public int count;

	public int rowSize;

	/**
	 * Creates a new grid adapter instance.
	 * 
	 * @param context 
	 *            The context used to load the images.
	 * @param offset 
	 *            The value added to a position in {@link #getItem(int)}.
	 * @param count 
	 *            The number of items in this grid.
	 * @param rowSize
	 *            Stored in {@link #rowSize}.
	 */
	public IconGridAdapter(final Context context, final int offset, final int count, final int rowSize) {
		this.context = context;
		this.offset = offset;
		this.count = count;
		this.rowSize = rowSize;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(final int position) {
		// Returns offset plus position, so offset 10 and position 2 give 12.
		return this.offset + position;
	}

	@Override
	public long getItemId(final int position) {
		// Every id is 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		IconGridHolder holder;
		// Rows are recycled through the tag holder. The image is reloaded on every call from
		// iconFilesPath plus "/head" plus position. offset is not used in that path.
		if (convertView == null) {
			holder = new IconGridHolder(this);
			convertView = this.inflater.inflate(R.layout.grid_row, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (IconGridHolder) convertView.getTag();
		}
		// Load the images from the specified directory.
		holder.icon.setImageBitmap(WidgetUtils.loadRgbBitmap(this.context,
				WidgetClass.iconFilesPath + "/" 
						+ "head" + position));

		return convertView;
	}

}

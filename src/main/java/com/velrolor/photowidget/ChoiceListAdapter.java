package com.velrolor.photowidget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the items in a dialog choice menu.
 */
public class ChoiceListAdapter extends BaseAdapter {

    /**
     * The label of each menu item.
     */
    public List<String> labels = new ArrayList<String>();

    /**
     * The icons for the options.
     */
    public List<IconItem> items = new ArrayList<IconItem>();

    /**
     * The context used to load the icons.
     */
    private Context context;

    /**
     * The item size in pixels, used for padding and text size.
     */
    public int itemSize;

    /**
     * An inflater for the list rows.
     */
    private LayoutInflater inflater;

    /**
     * Creates a new choice list adapter instance.
     * 
     * @param context
     *            The parent activity.
     * @param labels
     *            Defines the menu options to choose from.
     * @param items
     *            Defines the icons for the options, or null.
     * @param itemSize
     *            The item size in pixels.
     */
    public ChoiceListAdapter(final Context context,
            final List<String> labels, final List<IconItem> items,
            final int itemSize) {
        this.context = context;
        this.labels = labels;
        this.items = items;
        this.itemSize = itemSize;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // labels decides the count. When items is non-null, it needs at least as many entries as
        // labels.
        return this.labels.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.labels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        ChoiceListHolder holder;
        // Sizes and padding are set only when a row is inflated. Recycled rows keep them, so a
        // later itemSize change affects new rows only.
        if (convertView == null) {
            holder = new ChoiceListHolder(this);
            convertView = this.inflater.inflate(R.layout.select_dialog, null);

            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            // With itemSize 120, icon and label get 30 px left padding and the text is 40 px.
            // itemSize / 3 is integer division, so 100 gives 33.
            holder.icon.setPadding((int) (this.itemSize * 0.25f), 0, 0, 0);
            holder.label = (TextView)convertView.findViewById(R.id.text);
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.itemSize / 3);
            holder.label.setPadding((int) (this.itemSize * 0.25f), 0, 0, 0);

            convertView.setTag(holder);
        } else {
            holder = (ChoiceListHolder)convertView.getTag();
        }
        // Load the option icons.
        if (this.items != null) {
            // When items is null no icon is loaded, and the layout's default stays.
            holder.icon.setImageBitmap(
                    WidgetUtils.loadRgbBitmap(this.context, this.items
                            .get(position).path));
        }
        holder.label.setText(this.labels.get(position));

        return convertView;
    }

}

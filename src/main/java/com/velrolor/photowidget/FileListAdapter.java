/*
 * Supplies rows for a file list built from name and path string pairs, reusing recycled row views
 * through a RowViewHolder stored as the view's tag. Each row gets a label and one of four icons
 * that are decoded once in the constructor. The up icon marks the parent entry, the folder icon
 * marks directories, a dedicated icon marks pcw files, and every other file gets the document
 * icon.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    /**
     * Each element holds the display name at index 0 and the file path at index 1; the list
     * reference is kept as given rather than copied here.
     */
    private List<String[]> entries;
    private LayoutInflater inflater;
    private Bitmap pcwIcon;
    private Bitmap docIcon;
    private Bitmap folderIcon;
    private Bitmap upIcon;

    public FileListAdapter(Context context, List<String[]> entries) {
        inflater = LayoutInflater.from(context);
        this.entries = entries;
        pcwIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon32);
        upIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.up_button);
        docIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder1);
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay attached to an entry when the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder viewHolder;
        
        // A row is inflated only when no recycled view is offered; its label and icon lookups are
        // cached in the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_row, null);
            viewHolder = new RowViewHolder(this);
            viewHolder.label = (TextView) convertView.findViewById(R.id.text);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RowViewHolder) convertView.getTag();
        }

        File entry = new File(entries.get(position)[1]);
        // This literal in the name slot marks the parent-directory entry, which shows a localized
        // label instead of a name.
        if (entries.get(position)[0].equals("!@#$%")) {
            viewHolder.label.setText(R.string.up_level);
            viewHolder.icon.setImageBitmap(upIcon);
        } else {
            viewHolder.label.setText(entries.get(position)[0]);

            // isDirectory is checked on the filesystem for every bind, so a path that no longer
            // exists falls through to the file icons.
            if (entry.isDirectory()) {
                viewHolder.icon.setImageBitmap(folderIcon);
            } else {
                // Uses the same extension rule as the click listener: the text after the last dot,
                // or the whole name when there is no dot.
                if (entries
                        .get(position)[0]
                        .substring(
                                entries.get(position)[0].lastIndexOf(".") + 1,
                                entries.get(position)[0].length()).equals("pcw")) {
                    viewHolder.icon.setImageBitmap(pcwIcon);
                } else {
                    viewHolder.icon.setImageBitmap(docIcon);
                }
            }
        }
        return convertView;
    }
}

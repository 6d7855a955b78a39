/*
 * Feeds the Frame activity's bitmap list into an adapter view as new ImageViews, one per bitmap.
 * Each view is a square half of Frame.frameSize on a side, padded above and below by the widget
 * cell size, with the image fitted to the center.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class FrameImageAdapter extends BaseAdapter {
    private Context context;
    final Frame frame;
    
    public FrameImageAdapter(Frame frame, Context ctx) {
    	this.frame = frame;
        context = ctx;
    }

    public int getCount() {
        return frame.frameBitmaps.size();
    }

    /**
     * Items are identified only by position; the bitmap itself is read from the frame in getView.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // convertView is never reused, so every call allocates a fresh ImageView.
        ImageView imageView = new ImageView(context);
        // A position past the current bitmap count leaves the view without an image instead of
        // throwing.
        if (position < frame.frameBitmaps.size()) {
        	imageView.setImageBitmap(frame.frameBitmaps.get(position));
        }
        imageView.setPadding(0, WidgetClass.cellSize, 0, WidgetClass.cellSize);

        imageView.setLayoutParams(new AbsListView.LayoutParams(Frame.frameSize / 2, Frame.frameSize / 2));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return imageView;
    }
}

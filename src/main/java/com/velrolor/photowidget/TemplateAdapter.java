package com.velrolor.photowidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Supplies a fixed grid of six template previews. Each preview is decoded from a drawable
 * resource, scaled to 3:4, and shown in a new ImageView.
 */
class TemplateAdapter extends BaseAdapter {
	final Template template;
	private Context context;
    public TemplateAdapter(Template tpl,Context c) {
        template= tpl;
        context = c;
    }
 
    @Override
    public int getCount() {
        // The grid always has exactly six items.
        return 6;
    }
 
    @Override
    public Object getItem(int position) {
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on each call, and the bitmap is decoded and scaled again each
        // time.
        ImageView imageView = new ImageView(context);

        if(position < 6)
        {
        	// The drawable is chosen by adding the position to theme_widget's resource id, so the
        	// six previews must have consecutive ids. Scaling uses itemWidth by itemWidth*4/3; a
        	// width of 90 gives 90×120.
        	imageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(template.getResources(), R.drawable.theme_widget + position), 
        			Template.itemWidth, Template.itemWidth*4/3, true));
        }

        imageView.setPadding(0, WidgetActivity.iconUnit/8, 0, WidgetActivity.iconUnit/8);
        // Each cell is a third of the screen width wide and 4/9 of it tall; a 720 px screen gives
        // 240×320.
        imageView.setLayoutParams(new AbsListView.LayoutParams(Template.screenWidth/3, Template.screenWidth*4/9));
        return imageView;
    }
 
}

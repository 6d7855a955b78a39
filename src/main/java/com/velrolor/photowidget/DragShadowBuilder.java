package com.velrolor.photowidget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Builds the floating view for a list drag: a bitmap copy of the dragged row shown in a reused
 * ImageView. onDestroyFloatView recycles that bitmap, so it needs onCreateFloatView to have run
 * first.
 */
public class DragShadowBuilder implements FloatViewManager{
	private Bitmap mDragBitmap;
	private ImageView mDragView; 
	
	private ListView listView;
	private int mBackgroundColor = Color.BLACK;
	
	public DragShadowBuilder(ListView lv) {
		listView = lv;
    }
	
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	@Override
	public View onCreateFloatView(int position) {
		// Turns the adapter position into a child index of the visible rows. For example, position
		// 5 with 1 header and first visible position 3 gives child 3. A row that is scrolled off
		// screen gives null.
		View v = listView.getChildAt(position + listView.getHeaderViewsCount() 
        		- listView.getFirstVisiblePosition());
        
        if (v == null) {
            return null;
        }
        
        v.setPressed(false); 
        v.setDrawingCacheEnabled(true); 

        // Create a copy of the drawing cache so that it does not get recycled  
        // by the framework when the list tries to clean up memory 
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        mDragBitmap = bitmap;

        v.setDrawingCacheEnabled(false); 
        
        // The ImageView is created once and then reused for every drag.
        if (mDragView == null) {
            mDragView = new ImageView(listView.getContext());
        }
        mDragView.setBackgroundColor(mBackgroundColor);
        mDragView.setPadding(0, 0, 0, 0);
        mDragView.setImageBitmap(bitmap);
        mDragView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));
        
        return mDragView; 
	}
	
	@Override
	public void onDragFloatView(View floatView, Point position, Point touch) {
		// do nothing
	}
	
	@Override
	public void onDestroyFloatView(View floatView) { 
        ((ImageView)floatView).setImageDrawable(null);
        
        // Frees the bitmap copy made in onCreateFloatView. A second call before a new drag would
        // find mDragBitmap null.
        mDragBitmap.recycle(); 
        mDragBitmap = null; 
	}	
}

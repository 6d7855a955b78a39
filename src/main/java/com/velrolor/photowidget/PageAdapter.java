/*
 * Serves the activity's prebuilt pageViews to a ViewPager. Each position's view is added to the
 * pager when shown, removed when dropped, and is also its own key, so nothing is inflated, cached
 * or saved here.
 */
package com.velrolor.photowidget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class PageAdapter extends PagerAdapter {
	final WidgetActivity activity;
	public PageAdapter(WidgetActivity activityRef) {
		activity = activityRef;
	}

	@Override
	public int getCount() {
		// The count follows the live list, which WidgetActivity fills before it calls setAdapter.
		return activity.pageViews.size();
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(activity.pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}

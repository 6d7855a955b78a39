package com.velrolor.photowidget;

import android.support.v4.view.ViewPager;

/**
 * Updates the page indicator image when the pager reports a page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * A reference to the activity instance invoking this listener.
	 */
	final WidgetActivity activity;

	PageChangeListener(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		// Not used.
	}

	@Override
	public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
		// Not used.
	}

	@Override
	public void onPageSelected(final int index) {

		this.activity.pointImage
				.setImageBitmap(WidgetClass.pointBitmaps[index]);
	}
}

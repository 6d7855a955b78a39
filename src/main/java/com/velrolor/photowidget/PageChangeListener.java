package com.velrolor.photowidget;

/**
 * Updates the page indicator image when the pager reports a page.
 */
class PageChangeListener implements android.support.v4.view.cc {

	/**
	 * A reference to the activity instance invoking this listener.
	 */
	final WidgetActivity activity;

	PageChangeListener(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(final int state) {
		// Not used.
	}

	@Override
	public void a(final int position, final float offset, final int offsetPixels) {
		// Not used.
	}

	@Override
	public void a(final int index) {

		// The reported index is not used. The indicator image comes from WidgetClass.zeroCounter.
		this.activity.pointImage
				.setImageBitmap(WidgetClass.pointBitmaps[WidgetClass.zeroCounter]);
	}
}

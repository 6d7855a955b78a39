/*
 * Adds nothing to ViewPager; the two-argument constructor is the one layout inflation calls, and
 * it passes the XML attributes straight on.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The editor's page pager, named by widget_activity.xml. The touch layer above it does the
 * paging, so it is a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

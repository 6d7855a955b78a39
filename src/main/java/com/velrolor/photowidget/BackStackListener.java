/*
 * Watches a fragment manager's back stack and makes the Facebook activity's login button visible
 * again once the stack has been popped back to empty.
 */
package com.velrolor.photowidget;

import android.support.v4.app.FragmentManager;
import android.view.View;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {

	final Facebook activity;
	private final FragmentManager fragmentManager;
	
	BackStackListener(Facebook activity, FragmentManager fragmentManager) {
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}
	@Override
	public void onBackStackChanged() {
		// Only the empty state matters; changes that leave entries on the stack do not touch the
		// button's visibility.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			activity.loginButton.setVisibility(View.VISIBLE);
		}

	}

}

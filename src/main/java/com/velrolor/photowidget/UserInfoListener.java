/*
 * After the login button fetches user info, refreshes the activity's session from the active one
 * and calls onLoggedIn only if that session is open; otherwise it just logs.
 */
package com.velrolor.photowidget;

import android.util.Log;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

class UserInfoListener implements LoginButton.UserInfoChangedCallback {
	final Facebook activity;
	
	UserInfoListener(Facebook activity) {
		this.activity = activity;
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {
		activity.session = Session.getActiveSession();
		if (activity.session != null && activity.session.isOpened()) {
			activity.onLoggedIn();
		} else {
			Log.i("PhCoWidget#vwxyz", "logout");
		}
	}
}

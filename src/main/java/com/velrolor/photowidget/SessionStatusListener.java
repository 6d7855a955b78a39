/*
 * Adapts Facebook Session status callbacks to the Facebook activity, passing the session, its new
 * state and any exception to onSessionStateChanged.
 */
package com.velrolor.photowidget;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusListener implements Session.StatusCallback {
	final Facebook activity;
	
	SessionStatusListener(Facebook activity) {
		this.activity = activity;
	}
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		activity.onSessionStateChanged(session, state, exception);
	}

}

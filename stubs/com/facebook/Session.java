/*
 * Stand-in for com.facebook.Session of the Facebook SDK 3, with its StatusCallback. A plain
 * sign-in stand-in: no network and no token; open() and close() only change the state and report
 * each change to the callbacks. One session at a time is the active one, as in the SDK.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/** Signs in at once (the SDK's openForRead, without the login dialog). */
	public void open() {
		// There is no state check here, so open() on an already opened session reports OPENING and
		// OPENED again, where the SDK throws UnsupportedOperationException.
		setState(SessionState.OPENING);
		setState(SessionState.OPENED);
	}

	public void close() {
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}

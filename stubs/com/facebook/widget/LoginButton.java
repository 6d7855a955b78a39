/*
 * Stand-in for com.facebook.widget.LoginButton of the Facebook SDK 3, with its
 * UserInfoChangedCallback. A tap signs in: it opens a new active stand-in Session and, once it is
 * open, reports a stand-in user; a tap on an open session closes it and reports no user. Every
 * state change is also passed to the session status callback. No network.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private static final GraphUser STAND_IN_USER = new GraphUser() {
		@Override
		public String getId() {
			// A fixed user; the SDK fetches the user with a Graph API me request once the session
			// opens.
			return "0";
		}

		@Override
		public String getName() {
			return "Stand-in user";
		}
	};

	private Session.StatusCallback sessionStatusCallback;
	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		showState();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					// Closes at once; the SDK's button asks for confirmation first by default, and
					// it also clears the token.
					session.close();
				} else {
					session = new Session();
					Session.setActiveSession(session);
					session.addCallback(new Session.StatusCallback() {
						@Override
						public void call(Session changed, SessionState state, Exception exception) {
							onSessionChanged(changed, state, exception);
						}
					});
					session.open();
				}
			}
		});
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		sessionStatusCallback = callback;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private void onSessionChanged(Session session, SessionState state, Exception exception) {
		showState();
		if (sessionStatusCallback != null) {
			sessionStatusCallback.call(session, state, exception);
		}
		if (userInfoChangedCallback != null
				&& (state == SessionState.OPENED || state == SessionState.CLOSED)) {
			userInfoChangedCallback.onUserInfoFetched(state == SessionState.OPENED ? STAND_IN_USER : null);
		}
	}

	private void showState() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
	}
}

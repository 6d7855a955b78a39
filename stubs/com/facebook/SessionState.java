/*
 * Stand-in for com.facebook.SessionState of the Facebook SDK 3: the states the stand-in Session
 * passes through.
 */
package com.facebook;

/**
 * Fewer states than the SDK, which also has CREATED_TOKEN_LOADED, OPENED_TOKEN_UPDATED and
 * CLOSED_LOGIN_FAILED, so isOpened holds only for OPENED here.
 */
public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}

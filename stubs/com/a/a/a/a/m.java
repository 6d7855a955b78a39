/*
 * Stand-in for the licence library's callback type (com.a.a.a.a.m), written from the app's
 * callers: AuthResultHandler is handed to the checker as this type.
 */
package com.a.a.a.a;

public interface m {

	void onAuthenticationPassed(int code);

	void onAuthenticationFailed(int code);

	void onAuthenticationError(int code);
}

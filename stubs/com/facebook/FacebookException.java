/*
 * Stand-in for com.facebook.FacebookException of the Facebook SDK 3: the error type that the
 * stand-in friend picker reports to its OnErrorListener.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}

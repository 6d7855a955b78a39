/*
 * Stand-in for the licence library's checker (com.a.a.a.a.i). There is no licence server here:
 * this checker always refuses. Like the real library it answers after check() has returned, on
 * another thread, through the callback's failed method.
 */
package com.a.a.a.a;

import android.content.Context;

public class i {

	/** The code reported with every refusal. */
	public static final int NOT_LICENSED = 1;

	final Context context;
	final t policy;
	final String publicKey;

	public i(Context context, t policy, String publicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = publicKey;
	}

	public void check(final m callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onAuthenticationFailed(NOT_LICENSED);
			}
		}).start();
	}
}

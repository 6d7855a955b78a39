/*
 * Stand-in for the licence library's policy (com.a.a.a.a.t). It holds the obfuscator the app
 * gives it; no licence response is ever stored, so nothing is ever allowed.
 */
package com.a.a.a.a;

import android.content.Context;

public class t {

	final Context context;
	final a_2 obfuscator;

	public t(Context context, a_2 obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}

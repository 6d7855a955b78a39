/*
 * Stand-in for the licence library's obfuscator (com.a.a.a.a.a_2). It only keeps what the app
 * hands it; the stand-in checker never reads it.
 */
package com.a.a.a.a;

public class a_2 {

	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}

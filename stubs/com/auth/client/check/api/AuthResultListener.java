/*
 * Stand-in for the licence client's result listener (com.auth.client.check.api.AuthResultListener),
 * which AuthResultHandler implements. It is the licence library's callback type, so the app can
 * hand its handler to the checker.
 */
package com.auth.client.check.api;

public interface AuthResultListener extends com.a.a.a.a.m {
}

/*
 * Stand-in for com.facebook.model.GraphUser of the Facebook SDK 3: a user (or friend) with the
 * id and name that the stand-in login button and friend picker use.
 */
package com.facebook.model;

/**
 * Only an id and a name here; the SDK's GraphUser extends GraphObject and has more fields.
 */
public interface GraphUser {
	String getId();

	String getName();
}

/*
 * Stand-in for com.facebook.widget.FriendPickerFragment of the Facebook SDK 3: the stand-in
 * PickerFragment over GraphUsers. With no network it offers the friends a caller has given it
 * through setFriends (none by default), listed by name.
 */
package com.facebook.widget;

import com.facebook.model.GraphUser;

import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser> {

	/** Gives the friends to offer, in place of the SDK's friend list request. */
	public void setFriends(List<GraphUser> friends) {
		setItems(friends);
	}

	@Override
	String getLabel(GraphUser user) {
		// Rows keep the order setFriends gave, where the SDK sorts friends by name.
		return user.getName();
	}
}

/*
 * When the friend picker's Done button is pressed, passes the FriendPickerFragment stored at
 * construction, not the fragment given to the callback, to the Facebook activity's
 * onFriendsPicked.
 */
package com.velrolor.photowidget;

import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

class DoneButtonListener implements com.facebook.widget.PickerFragment.OnDoneButtonClickedListener {

	final Facebook activity;
	private final FriendPickerFragment friendPicker;
	
	DoneButtonListener(Facebook activity, FriendPickerFragment friendPicker) {
		this.activity = activity;
		this.friendPicker = friendPicker;
	}
	@Override
	public void onDoneButtonClicked(PickerFragment<?> fragment) {
		activity.onFriendsPicked(friendPicker);
	}

}

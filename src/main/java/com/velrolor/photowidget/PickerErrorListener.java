/*
 * Forwards picker errors to the Facebook activity's showError, passing the label Facebook and the
 * exception's message.
 */
package com.velrolor.photowidget;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;

class PickerErrorListener implements com.facebook.widget.PickerFragment.OnErrorListener {
	final Facebook activity;
	
	PickerErrorListener(Facebook activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(PickerFragment<?> fragment, FacebookException error) {
		activity.showError("Facebook", error.getMessage());
	}
}

/*
 * Background task that downloads the large profile picture for a user id from the Graph API into
 * the activity's profilePicture field. It then posts message 1 so PhotoResultHandler can save the
 * picture on the handler's thread.
 */
package com.velrolor.photowidget;

import android.os.Message;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

class PictureFetcher implements Runnable {
	String userId;
	final Facebook activity;
	
	PictureFetcher(Facebook activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}
	
	@Override
	public void run() {
		URL pictureUrl = null;
		try {
			pictureUrl = new URL("http://graph.facebook.com/" + userId + "/picture?type=large");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Log.i("PhCoWidget#vwxyz", "PictureURL=" + pictureUrl);
		if (pictureUrl != null) {
			activity.profilePicture = WidgetUtils.downloadBitmap(activity, pictureUrl);
		}

		// The message is sent even when no URL could be built, so the handler still dismisses the
		// progress dialog.
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}

}

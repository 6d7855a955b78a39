/*
 * Finishes the Facebook activity according to the message code. Code 0 finishes with
 * RESULT_FIRST_USER. Code 1, which PictureFetcher posts after a download, dismisses the progress
 * dialog. If a picture was fetched, it saves that picture as a PNG on external storage and sets
 * result 0; without a picture it finishes with no result set.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;

class PhotoResultHandler extends Handler {
	final Facebook activity;
	
	PhotoResultHandler(Facebook activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		Intent i;
		
		switch (msg.what) {
		case 0:
			i = new Intent();
			activity.setResult(Activity.RESULT_FIRST_USER, i);
			activity.finish();
			break;
		case 1:
			activity.progressDialog.dismiss();
			if (activity.profilePicture != null) {
				// The file name is the uptime in milliseconds, for example 123456.png, and it is
				// stored in the static WidgetClass field.
				WidgetClass.pictureFileName = Long.toString((SystemClock.uptimeMillis())) + ".png";
				activity.savedPath = Environment.getExternalStorageDirectory()
						+ "/" + WidgetClass.pictureFileName;
				File f = new File(activity.savedPath);
				WidgetUtils.saveBitmap(activity.profilePicture, f, "png");
				i = new Intent();
				activity.setResult(0, i);
			}
			activity.finish();
			break;
		}
		super.handleMessage(msg);
	}
}

package com.velrolor.photowidget;

import android.content.Context;
import android.os.Message;

import com.auth.client.check.api.AuthResultListener;

/**
 * Stores the reported authentication status and notifies the activity.
 */
class AuthResultHandler implements AuthResultListener {

	/**
	 * A reference to the activity instance invoking this handler.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new authentication result handler instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	AuthResultHandler(final WidgetActivity activity) {
		this.activity = activity;
	}

	/**
	 * Status and message codes are: passed 2 and 14, failed 1 and 13, error 3 and 15. Every
	 * callback first removes the pending clickTask, so it does not run after a result.
	 */
	@Override
	public void onAuthenticationPassed(final int code) {

		// Cancel the pending callback.
		this.activity.handler.removeCallbacks(this.activity.clickTask);

		// Store status 2 in both preference files.
		if (this.activity.prefs == null) {
			// prefs is created lazily and kept on the activity for later calls.
			this.activity.prefs = this.activity.getApplicationContext()
					.getSharedPreferences("PCWP_PARAM", Context.MODE_PRIVATE);
		}
		// commit writes synchronously, so both files hold the status before the message is queued.
		this.activity.prefs.edit()
				.putInt("AuthenticStatus", 2).commit();
		if (WidgetClass.setupPrefs == null) {
			WidgetClass.setupPrefs = this.activity.getSharedPreferences(
					"SetupParam", Context.MODE_PRIVATE);
		}
		WidgetClass.setupPrefs.edit()
				.putInt("AuthenticStatus", 2).commit();

		// No message is sent once the activity is finishing. The stored status still stands.
		if (!this.activity.isFinishing()) {
			Message message = new Message();
			message.what = 14;
			this.activity.messageHandler.sendMessage(message);
		}
	}

	@Override
	public void onAuthenticationFailed(final int code) {

		// Cancel the pending callback.
		this.activity.handler.removeCallbacks(this.activity.clickTask);

		// Store status 1 in both preference files.
		if (this.activity.prefs == null) {
			this.activity.prefs = this.activity.getApplicationContext()
					.getSharedPreferences("PCWP_PARAM", Context.MODE_PRIVATE);
		}
		this.activity.prefs.edit()
				.putInt("AuthenticStatus", 1).commit();
		if (WidgetClass.setupPrefs == null) {
			WidgetClass.setupPrefs = this.activity.getSharedPreferences(
					"SetupParam", Context.MODE_PRIVATE);
		}
		WidgetClass.setupPrefs.edit()
				.putInt("AuthenticStatus", 1).commit();

		if (!this.activity.isFinishing()) {
			Message message = new Message();
			message.what = 13;
			this.activity.messageHandler.sendMessage(message);
		}
	}

	@Override
	public void onAuthenticationError(final int code) {

		// Cancel the pending callback.
		this.activity.handler.removeCallbacks(this.activity.clickTask);

		// Store status 3 in the setup preferences only.
		if (WidgetClass.setupPrefs == null) {
			WidgetClass.setupPrefs = this.activity.getSharedPreferences(
					"SetupParam", Context.MODE_PRIVATE);
		}
		// The error case writes only SetupParam, so AuthenticStatus in PCWP_PARAM keeps its
		// previous value.
		WidgetClass.setupPrefs.edit()
				.putInt("AuthenticStatus", 3)
				.commit();

		if (!this.activity.isFinishing()) {
			Message message = new Message();
			message.what = 15;
			this.activity.messageHandler.sendMessage(message);
		}

	}
}

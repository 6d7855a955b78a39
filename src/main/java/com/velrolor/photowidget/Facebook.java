/*
 * Lets the user sign in to Facebook through a LoginButton and then choose friends in a
 * FriendPickerFragment. Session changes reach onSessionStateChanged, and the picker's Done button
 * leads to onFriendsPicked. onFriendsPicked shows the progress dialog and starts PictureFetcher on
 * a new thread for the first friend. The activity's result stays RESULT_FIRST_USER unless
 * something later sets another, and the picture's outcome is delivered as messages to handler.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.LoginButton;

import java.util.List;

/**
 * Facebook friend photo: sign in, pick a friend, and the friend's picture is fetched off the main
 * thread and saved to external storage by PhotoResultHandler (result 0). Any other ending returns
 * RESULT_FIRST_USER, so the caller gets no photo.
 */
public class Facebook extends FragmentActivity {
	/**
	 * The picker is added under this tag and found by it again when the activity is rebuilt.
	 */
	static final String PICKER_TAG = "friend_picker";

	LoginButton loginButton;
	Session session;
	LoadingDialog progressDialog;
	Handler handler = new PhotoResultHandler(this);
	Bitmap profilePicture;
	String savedPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook);
		// Set first, so every exit that sets nothing else reports RESULT_FIRST_USER.
		setResult(Activity.RESULT_FIRST_USER);

		// The last argument is iconUnit times 1.5 in integer math, so an iconUnit of 41 gives 61.
		progressDialog = WidgetUtils.createProgressDialog(this, 0, null, 0,
				WidgetActivity.iconUnit * 3 / 2);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(new BackStackListener(this, fragmentManager));

		loginButton = (LoginButton) findViewById(R.id.login_button);
		loginButton.setSessionStatusCallback(new SessionStatusListener(this));
		loginButton.setUserInfoChangedCallback(new UserInfoListener(this));

		// A picker kept from before a restart gets its listeners again; a session still open
		// from an earlier visit goes straight to the picker.
		FriendPickerFragment friendPicker = (FriendPickerFragment) fragmentManager
				.findFragmentByTag(PICKER_TAG);
		// Null when no session was made active in this process.
		session = Session.getActiveSession();
		if (friendPicker != null) {
			setPickerListeners(friendPicker);
			loginButton.setVisibility(View.GONE);
		} else if (session != null && session.isOpened()) {
			onLoggedIn();
		}
	}

	void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		// The latest session is kept even when the change carries an exception, which is shown as
		// a dialog.
		this.session = session;
		if (exception != null) {
			showError("Facebook", exception.getMessage());
		}
	}

	/**
	 * Shows the friend picker over the login button.
	 */
	void onLoggedIn() {
		FriendPickerFragment friendPicker = new FriendPickerFragment();
		setPickerListeners(friendPicker);
		// addToBackStack lets Back pop the picker as a transaction.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.picker_frame, friendPicker, PICKER_TAG).addToBackStack(null).commit();
		loginButton.setVisibility(View.GONE);
	}

	private void setPickerListeners(FriendPickerFragment friendPicker) {
		// The Done listener holds the fragment so it can read its selection on the click.
		friendPicker.setOnDoneButtonClickedListener(new DoneButtonListener(this, friendPicker));
		friendPicker.setOnErrorListener(new PickerErrorListener(this));
	}

	/**
	 * Fetches the first picked friend's picture; with nobody picked, ends without a photo
	 * (message 0).
	 */
	void onFriendsPicked(FriendPickerFragment friendPicker) {
		// Only the first selected friend is used, even when several are chosen.
		List<GraphUser> selection = friendPicker.getSelection();
		if (selection.isEmpty()) {
			// Message 0 reaches the handler with no picture fetched.
			handler.sendEmptyMessage(0);
			return;
		}
		// The dialog is shown before the thread starts, so it is up while the picture loads.
		progressDialog.show();
		new Thread(new PictureFetcher(this, selection.get(0).getId())).start();
	}

	void showError(String title, String message) {
		// A null button listener makes OK only dismiss the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

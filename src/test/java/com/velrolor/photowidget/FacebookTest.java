/*
 * Drives the Facebook screen through sign-in and the friend picker and checks how it ends. A
 * picked friend's picture is fetched and saved to external storage with result 0; no pick ends
 * with RESULT_FIRST_USER; a closed session is reported in a dialog. setUp resets the device and
 * clears the active session so every test signs in afresh. tearDown removes the proxy properties
 * and stops the local server so later tests send nothing through it.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The Facebook friend photo screen on the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Local server that receives the picture request. Only one test sets it, so tearDown checks it
	 * for null.
	 */
	private HttpServer proxy;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile URI requested;

	@Before
	public void setUp() {
		Device.start();
		Session.setActiveSession(null);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (proxy != null) {
			proxy.stop(0);
		}
	}

	@Test
	public void savesThePickedFriendsPictureWithResultZero() throws Exception {
		// No network: a local HTTP proxy answers the picture request with a redirect to a file.
		File picture = folder.newFile("friend.png");
		Files.write(picture.toPath(), Device.png(Color.MAGENTA));
		final String location = picture.toURI().toURL().toString();
		// Port 0 lets the system choose a free loopback port; the second 0 keeps the default
		// backlog.
		proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", exchange -> {
			requested = exchange.getRequestURI();
			exchange.getResponseHeaders().set("Location", location);
			// A 302 with length -1 sends no body. The client follows Location to the local PNG
			// file, so the picture bytes come from disk.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		proxy.start();
		// HttpURLConnection reads these properties, so plain-HTTP requests from the activity go to
		// the local server.
		System.setProperty("http.proxyHost", proxy.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", Integer.toString(proxy.getAddress().getPort()));

		Facebook activity = Robolectric.buildActivity(Facebook.class).setup().get();
		FriendPickerFragment picker = signIn(activity);
		// Friends with ids 4 and 5. The click below selects position 1, the friend with id 5, so
		// the request path must be /5/picture.
		picker.setFriends(Arrays.asList(friend("4", "Zuck"), friend("5", "Chris")));
		// The picker's root view holds the Done button at child 0 and the list at child 1;
		// clickDone relies on the same layout.
		ListView friends = (ListView) ((ViewGroup) picker.getView()).getChildAt(1);
		friends.performItemClick(null, 1, 1);
		clickDone(picker);
		// The picture is fetched off the main thread. This polls up to 100 rounds of 50 ms, about
		// 5 seconds, idling the main looper each round so the finishing step can run.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(activity.isFinishing());
		assertEquals("/5/picture", requested.getPath());
		assertEquals(0, shadowOf(activity).getResultCode());
		// The expected file is WidgetClass.pictureFileName on external storage, and the activity
		// reports that same path in savedPath.
		File saved = new File(Environment.getExternalStorageDirectory(), WidgetClass.pictureFileName);
		assertEquals(saved.getPath(), activity.savedPath);
		byte[] png = Files.readAllBytes(saved.toPath());
		assertEquals(Color.MAGENTA, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1));
	}

	@Test
	public void endsWithoutAPhotoWhenNoFriendIsPicked() {
		Facebook activity = Robolectric.buildActivity(Facebook.class).setup().get();
		// Done is pressed with no friend selected.
		clickDone(signIn(activity));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
		// The screen finishes with its progress dialog no longer showing.
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void pickerErrorShowsItsMessage() {
		ActivityController<Facebook> controller = Robolectric.buildActivity(Facebook.class).setup();
		signIn(controller.get());
		// The session ends while the user is away; back on the screen the picker cannot load.
		Session.getActiveSession().close();
		// Pausing and resuming makes the picker load again, now against the closed session, which
		// produces the message checked below.
		controller.pause().resume();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Facebook", shadowOf(dialog).getTitle().toString());
		assertEquals("The session is not open", shadowOf(dialog).getMessage().toString());
	}

	/**
	 * The login click adds the picker fragment by a transaction that runs on the main looper.
	 * Idling the looper first is what lets findFragmentByTag find it.
	 */
	private static FriendPickerFragment signIn(Facebook activity) {
		activity.loginButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (FriendPickerFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(Facebook.PICKER_TAG);
	}

	private static void clickDone(FriendPickerFragment picker) {
		((ViewGroup) picker.getView()).getChildAt(0).performClick();
	}

	/**
	 * Only an id and a name are supplied; the picture request path is built from the id.
	 */
	private static GraphUser friend(final String id, final String name) {
		return new GraphUser() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getName() {
				return name;
			}
		};
	}
}

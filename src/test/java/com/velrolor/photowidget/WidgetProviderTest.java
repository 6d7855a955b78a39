/*
 * Robolectric tests of the two widget providers as the home screen sees them. The setup saves
 * pages holding two solid-colour contacts and clears them from memory, so each provider has to
 * load the pages itself. Widgets are created through the shadow AppWidgetManager and driven by
 * button clicks or by broadcasts that name a provider class. Checks read the centre pixel of a
 * slot's image, the activities started and the alarms scheduled. The editor tests chain
 * WidgetActivity and Setup by passing results back by hand.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	Application app;
	/**
	 * Shadow of the app's AppWidgetManager, used to create widgets and to read the views they last
	 * rendered.
	 */
	ShadowAppWidgetManager widgets;
	/**
	 * Ann's contact URI, compared with the data of the QuickContact intents that taps start.
	 */
	Uri ann;

	/** Page 0 (template 0) holds Ann (red) in slot 0, page 1 holds Bob (blue), saved as the editor saves. */
	@Before
	public void savedPages() {
		app = RuntimeEnvironment.getApplication();
		Device.start();
		ann = Device.addContact(app, "Ann", "5550001", Color.RED);
		Uri bob = Device.addContact(app, "Bob", "5550002", Color.BLUE);
		WidgetUtils.initMetrics(app);
		WidgetClass.initLayouts(WidgetClass.layoutTemplates);
		WidgetClass.filesDirPath = app.getFilesDir().getAbsolutePath();
		WidgetClass.iconDirPath = Environment.getExternalStorageDirectory() + "/Android/data/"
				+ app.getPackageName() + "/files/";
		// Creates the icon directory before anything is saved or drawn.
		new java.io.File(WidgetClass.iconDirPath).mkdirs();
		WidgetClass.fillPages(WidgetClass.pages);
		WidgetClass.pages.get(0).template = 0;
		WidgetClass.reflowItems();
		WidgetClass.pages.get(0).items.get(0).setUri(ann);
		WidgetClass.pages.get(1).items.get(0).setUri(bob);
		WidgetClass.saveItems(app);
		// Clearing the in-memory pages forces the providers to load what was just saved, as a
		// fresh process would.
		WidgetClass.pages.clear();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Every update rebuilds the views, so getViewFor shows the latest RemoteViews in full
		// rather than applied on top of earlier ones.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
	}

	/**
	 * Reads the centre pixel of the slot's bitmap. The contacts' photos are single colours, so
	 * this pixel identifies the contact. A drawable that is not a BitmapDrawable throws
	 * ClassCastException here.
	 */
	int slotColor(int widgetId, int slot) {
		ImageView view = widgets.getViewFor(widgetId).findViewById(WidgetClass.itemViewIds[slot]);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Sends an explicit broadcast to one provider class, then idles the main looper so its
	 * onReceive has run before the caller asserts.
	 */
	void send(Class<?> provider, String action) {
		app.sendBroadcast(new Intent(app, provider).setAction(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bothSizesShowTheirPageAndPageOnTheirOwn() {
		int small = widgets.createWidget(PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		int large = widgets.createWidget(PhotoContactWidgetProvider4x5.class, R.layout.widget_page);
		assertEquals(Color.RED, slotColor(small, 0));
		assertEquals(Color.RED, slotColor(large, 0));

		// The click fires the button's pending intent; idling lets the 4x4 provider handle it and
		// redraw.
		widgets.getViewFor(small).findViewById(R.id.btnRight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLUE, slotColor(small, 0));
		assertEquals(Color.RED, slotColor(large, 0));

		// The 4x5 widget is still on page 0, so LeftPress wraps to the last page, 4, and
		// RightPress wraps back to 0. The 4x4 widget stays on page 1, which shows each provider
		// class keeps its own static pageIndex.
		send(PhotoContactWidgetProvider4x5.class, "LeftPress");
		assertEquals(4, PhotoContactWidgetProvider4x5.pageIndex);
		send(PhotoContactWidgetProvider4x5.class, "RightPress");
		assertEquals(0, PhotoContactWidgetProvider4x5.pageIndex);
		assertEquals(1, PhotoContactWidgetProvider4x4.pageIndex);

		// a new process restores each size's page
		WidgetClass.restoredTags.clear();
		WidgetClass.pages.clear();
		PhotoContactWidgetProvider4x4.pageIndex = 0;
		// With the tags, pages and index cleared as a restart would leave them, ensureInitialized
		// for "4x4" must bring back page 1 from what was stored.
		WidgetClass.ensureInitialized(app, "4x4");
		assertEquals(1, PhotoContactWidgetProvider4x4.pageIndex);
	}

	@Test
	public void tapOnAPhotoOpensItsContactAndAnEmptySlotNothing() {
		widgets.createWidget(PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		// The action is the prefix followed by a slot number; slot 0 on page 0 holds Ann.
		send(PhotoContactWidgetProvider4x4.class, "PhCoWidget#vwxyz0");
		Intent quick = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, quick.getAction());
		assertEquals(ann, quick.getData());

		// Slot 1 is empty, so the tap is expected to start nothing.
		send(PhotoContactWidgetProvider4x4.class, "PhCoWidget#vwxyz1");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutSdCardTheErrorViewRetriesUntilTheCardIsBack() {
		// With storage reported removed, the widget shows the error button and schedules exactly
		// one repeating alarm every 5000 ms.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		int id = widgets.createWidget(PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		assertNotNull(widgets.getViewFor(id).findViewById(R.id.btnError));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(5000, alarms.peekNextScheduledAlarm().interval);

		// A retry while storage is still missing must keep that single alarm rather than schedule
		// another.
		send(PhotoContactWidgetProvider4x4.class, "AlarmUpdate");
		assertEquals(1, alarms.getScheduledAlarms().size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, the next retry cancels the alarm and draws Ann again.
		send(PhotoContactWidgetProvider4x4.class, "AlarmUpdate");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(Color.RED, slotColor(id, 0));
	}

	/**
	 * Passes the licence check, opens the editor for the given widget id, and waits until its
	 * state reaches 1 before the caller touches it.
	 */
	ActivityController<WidgetActivity> openEditor(int id) throws InterruptedException {
		WidgetActivityTest.passLicence(app);
		ActivityController<WidgetActivity> controller = Robolectric.buildActivity(WidgetActivity.class,
				new Intent(app, WidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
		WidgetActivityTest.waitFor(() -> controller.get().state == 1);
		return controller;
	}

	@Test
	public void onceTheEditorIsLeftTheWidgetShowsTheEmptySlotSettingOfSetup() throws InterruptedException {
		int id = widgets.createWidget(PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		// Before the change, the empty slot 1 is drawn fully opaque (alpha 255).
		assertEquals(255, Color.alpha(slotColor(id, 1)));
		WidgetActivity editor = openEditor(id).get();
		// Icon view 2 starts Setup for a result. Robolectric does not deliver results between
		// activities, so Setup is built from that intent and its result code is fed back to the
		// editor by hand.
		editor.iconViews.get(2).performClick();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		Setup setup = Robolectric.buildActivity(Setup.class, started.intent).setup().get();
		setup.emptyToggle.performClick();
		setup.okButton.performClick();
		shadowOf(editor).receiveResult(started.intent, shadowOf(setup).getResultCode(), null);
		WidgetActivityTest.waitFor(() -> editor.state == 1);
		// The widget is only checked after Back has finished the editor: slot 1 is then
		// transparent and Ann's slot is unchanged.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		WidgetActivityTest.waitFor(() -> editor.isFinishing());
		assertEquals(0, Color.alpha(slotColor(id, 1)));
		assertEquals(Color.RED, slotColor(id, 0));
	}

	@Test
	public void afterATemplateChangeEachSlotShowsTheContactItsTapOpens() throws InterruptedException {
		int id = widgets.createWidget(PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		ActivityController<WidgetActivity> controller = openEditor(id);
		WidgetActivity editor = controller.get();
		// Icon view 0 starts the template chooser, answered here with RESULT_OK and index 5.
		editor.iconViews.get(0).performClick();
		ShadowActivity.IntentForResult template = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(template.intent, Activity.RESULT_OK, new Intent().putExtra("index", 5));
		// Home, then the widget flips away and back to page 0
		controller.pause().stop();
		// After pause and stop without finishing, flipping right and then left redraws page 0 with
		// the new template.
		send(PhotoContactWidgetProvider4x4.class, "RightPress");
		send(PhotoContactWidgetProvider4x4.class, "LeftPress");
		// For each of the 19 slots, a tap must open Ann exactly when the slot is drawn red. A
		// mismatch fails with the slot number in the message.
		for (int slot = 0; slot < 19; slot++) {
			send(PhotoContactWidgetProvider4x4.class, "PhCoWidget#vwxyz" + slot);
			Intent quick = shadowOf(app).getNextStartedActivity();
			assertEquals("slot " + slot, quick != null && ann.equals(quick.getData()),
					slotColor(id, slot) == Color.RED);
		}
	}

	@Test
	public void theEditButtonOpensTheEditorForThisWidget() {
		int id = widgets.createWidget(PhotoContactWidgetProvider4x5.class, R.layout.widget_page);
		View edit = widgets.getViewFor(id).findViewById(R.id.btnEdit);
		edit.performClick();
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("4x5", editor.getStringExtra("size"));
		// The default of -1 makes the check fail if the widget id extra is missing.
		assertEquals(id, editor.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}

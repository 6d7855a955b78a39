/*
 * Exercises WidgetActivity on a seeded device: four contacts, three with photos, and a call log
 * that ranks Bob above Ann. Each test writes a passing AuthenticStatus, opens the editor and waits
 * until its state field is 1. It then sends touches to TouchLayout at cell centres computed by
 * at(), and reads results from WidgetClass.pages, the shown bitmaps and the intents and results
 * recorded by the shadow activity. Dialogs are answered through the latest AlertDialog. Every wait
 * steps the main looper, since the editor's timers, animations and background loads post their
 * work there.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Fields are per test: app and the four contact Uris come from device(), and editor is the
 * activity built by the last open(), which the touch helpers target.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

	Application app;
	Uri ann, bob, cid, dee;
	WidgetActivity editor;

	/** Ann, Bob and Dee have photos, Cid has none; Bob was called twice, Ann once. */
	@Before
	public void device() {
		// Device.start runs first so the inserts below reach the registered providers and the app
		// statics start empty.
		app = RuntimeEnvironment.getApplication();
		Device.start();
		ann = Device.addContact(app, "Ann", "5550001", Color.RED);
		bob = Device.addContact(app, "Bob", "5550002", Color.BLUE);
		cid = Device.addContact(app, "Cid", "5550003", 0);
		dee = Device.addContact(app, "Dee", "5550004", Color.GREEN);
		long now = System.currentTimeMillis();
		// Bob has two outgoing calls and Ann one, all within hours. Cid's only call is incoming,
		// and Dee has none.
		Device.addCall(app, "5550002", now - 3600000, CallLog.Calls.OUTGOING_TYPE);
		Device.addCall(app, "5550002", now - 7200000, CallLog.Calls.OUTGOING_TYPE);
		Device.addCall(app, "5550001", now - 7200000, CallLog.Calls.OUTGOING_TYPE);
		Device.addCall(app, "5550003", now, CallLog.Calls.INCOMING_TYPE);
	}

	/**
	 * Without these values the editor shows the authenticate_fail refusal, as the first test
	 * checks. Both preference files get the same value.
	 */
	static void passLicence(Application app) {
		app.getSharedPreferences("SetupParam", 0).edit().putInt("AuthenticStatus", 2).commit();
		app.getSharedPreferences("PCWP_PARAM", 0).edit().putInt("AuthenticStatus", 2).commit();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 50 ms looper time plus a 5 ms real sleep for background threads,
		// about 20 seconds of clock. The final assertion fails the test if the condition never
		// held.
		for (int k = 0; k < 400 && !done.getAsBoolean(); k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	WidgetActivity open(Intent intent) throws InterruptedException {
		editor = Robolectric.buildActivity(WidgetActivity.class, intent).setup().get();
		// state 1 is what every test treats as the editor being ready for input.
		waitFor(() -> editor.state == 1);
		return editor;
	}

	WidgetActivity open() throws InterruptedException {
		passLicence(app);
		return open(new Intent(app, WidgetActivity.class));
	}

	/** The cell's centre in screen coordinates. */
	static float[] at(int column, int row) {
		// The page is a grid 12 cells wide and 16 high, centred in the screen below the status
		// bar. For example, with a 480 by 800 screen, a 36-pixel cell and a 25-pixel status bar,
		// left is 24 and top is 99, so at(1, 1) is (78, 178).
		int cell = WidgetClass.cellSize;
		int left = (WidgetClass.screenWidth - cell * 12) / 2;
		int top = (WidgetClass.screenHeight - cell * 16 - WidgetClass.statusBarHeight) / 2;
		return new float[] { left + column * cell + cell / 2, top + row * cell + cell / 2 + WidgetClass.statusBarHeight };
	}

	/**
	 * Uses down time 0 and raw screen coordinates, and sends the event to TouchLayout directly,
	 * not through the window.
	 */
	void touch(int action, float[] point) {
		editor.findViewById(R.id.TouchLayout).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, point[0], point[1], 0));
	}

	void later(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void tap(float[] point) {
		touch(MotionEvent.ACTION_DOWN, point);
		touch(MotionEvent.ACTION_UP, point);
	}

	void swipe(float[] from, float dx) {
		float[] to = { from[0] + dx, from[1] };
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	void longPress(float[] point) {
		touch(MotionEvent.ACTION_DOWN, point);
		// 600 ms of looper time between DOWN and MOVE lets the editor's delayed long-press work
		// run and open the slot menu.
		later(600);
		touch(MotionEvent.ACTION_MOVE, point);
		touch(MotionEvent.ACTION_UP, point);
	}

	static void chooseListItem(int position) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The row view is built from the adapter, so no laid-out row is needed. Idling afterwards
		// lets any dialog opened by the click appear.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Uri slot(int page, int slot) {
		// Null for an empty slot, as several tests assert.
		return WidgetClass.pages.get(page).items.get(slot).getUri();
	}

	@Test
	public void theLicenceStandInRefusesAndOkCloses() throws InterruptedException {
		editor = Robolectric.buildActivity(WidgetActivity.class).setup().get();
		// Without passLicence the editor shows a refusal dialog and never fills the pages.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.authenticate_fail), shadowOf(refusal).getTitle());
		assertEquals(1, WidgetClass.getWidgetVersion(app));
		assertTrue(WidgetClass.pages.isEmpty());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void theFirstStartFillsThePagesFromCallsAndPhotosBestFirst() throws InterruptedException {
		open();
		// The first start puts Bob, with two outgoing calls, before Ann, with one, then adds Dee,
		// who has a photo. Cid, with no photo and only an incoming call, is not placed, so slot 3
		// stays empty.
		assertEquals(bob, slot(0, 0));
		assertEquals(ann, slot(0, 1));
		assertEquals(dee, slot(0, 2));
		assertNull(slot(0, 3));
		// Five pages are created when no PageCount is stored.
		assertEquals(5, WidgetClass.pages.size());
		assertEquals(app.getString(R.string.change_photo),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		int[] colors = { Color.BLUE, Color.RED, Color.GREEN };
		for (int k = 0; k < colors.length; k++) {
			// The shown colours follow the slot order, so each slot's view holds its own contact's
			// photo.
			ImageView view = editor.pageViews.get(0).findViewById(WidgetClass.itemViewIds[k]);
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			assertEquals(colors[k], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}
	}

	@Test
	public void swipesMoveBetweenThePageCountPagesAndTheDotsFollow() throws InterruptedException {
		// With two pages, the second left swipe must stay on page 1.
		app.getSharedPreferences("SetupParam", 0).edit().putInt("PageCount", 2).commit();
		open();
		ImageView dots = editor.findViewById(R.id.imagePoint);
		// A 150-pixel swipe to the left from column 8 turns to the next page, and the dots image
		// switches to the matching pointBitmaps entry.
		swipe(at(8, 8), -150);
		waitFor(() -> editor.state == 1);
		assertEquals(1, WidgetClass.currentPage);
		assertSame(WidgetClass.pointBitmaps[1], ((BitmapDrawable) dots.getDrawable()).getBitmap());
		swipe(at(8, 8), -150);
		waitFor(() -> editor.state == 1);
		assertEquals(1, WidgetClass.currentPage);
		// Swiping right from column 3 goes back to page 0.
		swipe(at(3, 8), 150);
		waitFor(() -> editor.state == 1);
		assertEquals(0, WidgetClass.currentPage);
		assertSame(WidgetClass.pointBitmaps[0], ((BitmapDrawable) dots.getDrawable()).getBitmap());
	}

	@Test
	public void draggingAPhotoOntoAnotherSlotSwapsThem() throws InterruptedException {
		open();
		// Holding 400 ms picks up Bob in slot 0. Two moves to column 5 carry him over slot 1, and
		// the drop swaps him with Ann.
		touch(MotionEvent.ACTION_DOWN, at(1, 1));
		later(400);
		touch(MotionEvent.ACTION_MOVE, at(5, 1));
		touch(MotionEvent.ACTION_MOVE, at(5, 1));
		touch(MotionEvent.ACTION_UP, at(5, 1));
		assertEquals(ann, slot(0, 0));
		assertEquals(bob, slot(0, 1));
		// The swap animates; after 1000 ms the editor is back in state 1.
		later(1000);
		assertEquals(1, editor.state);
	}

	/**
	 * Picks up the photo at from and moves it twice to start, leaving the drag in progress.
	 */
	void drag(float[] from, float[] start) {
		touch(MotionEvent.ACTION_DOWN, from);
		later(400);
		touch(MotionEvent.ACTION_MOVE, start);
		touch(MotionEvent.ACTION_MOVE, start);
	}

	void holdAt(float x) {
		// Moves to x at row 1's height, waits 1100 ms, then moves there again. The paging tests
		// expect the page to turn during this hold when x is 4 pixels from a screen edge.
		float[] point = { x, at(1, 1)[1] };
		touch(MotionEvent.ACTION_MOVE, point);
		later(1100);
		touch(MotionEvent.ACTION_MOVE, point);
	}

	@Test
	public void heldAtAScreenEdgeTheDragMovesToTheNextPage() throws InterruptedException {
		open();
		drag(at(1, 1), at(2, 2));
		// Held 4 pixels from the right edge, the drag moves on to page 1.
		holdAt(WidgetClass.screenWidth - 4);
		assertEquals(1, WidgetClass.currentPage);
		touch(MotionEvent.ACTION_MOVE, at(9, 1));
		touch(MotionEvent.ACTION_UP, at(9, 1));
		// Column 9 on row 1 is slot 2 of page 1. The slot Bob left on page 0 stays empty and is
		// not refilled.
		assertEquals(bob, slot(1, 2));
		assertNull(slot(0, 0));
		later(1000);

		// Bob is picked up again from page 1 to be carried back.
		drag(at(9, 1), at(8, 2));
		// beside the page, but not at the screen's edge: no paging
		holdAt(30);
		assertEquals(1, WidgetClass.currentPage);
		// Only at 4 pixels from the left edge does the page turn back to page 0.
		holdAt(4);
		assertEquals(0, WidgetClass.currentPage);
		touch(MotionEvent.ACTION_MOVE, at(5, 1));
		touch(MotionEvent.ACTION_UP, at(5, 1));
		// Dropped on Ann's slot across pages, the two swap, and Ann takes Bob's place on page 1.
		assertEquals(bob, slot(0, 1));
		assertEquals(ann, slot(1, 2));
	}

	@Test
	public void releasedJustAfterTheEdgeTurnsThePageTheDragDropsWhereItIs() throws InterruptedException {
		open();
		drag(at(1, 1), at(2, 2));
		holdAt(WidgetClass.screenWidth - 4);
		assertEquals(1, WidgetClass.currentPage);
		// The UP comes straight after the turn, at the edge point itself, and Bob lands in slot 2
		// of page 1.
		touch(MotionEvent.ACTION_UP, new float[] { WidgetClass.screenWidth - 4, at(1, 1)[1] });
		assertEquals(bob, slot(1, 2));
		assertNull(slot(0, 0));
	}

	@Test
	public void tappingAnEmptySlotPicksAContactAndAFilledOneShowsItsBadge() throws InterruptedException {
		open();
		// Cell (1, 5) is slot 3, the empty slot after the first start, so a tap starts the
		// contacts picker for a result.
		tap(at(1, 5));
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cid));
		// The picked contact fills the slot and marks the icon state dirty, and the editor then
		// asks for a photo.
		assertEquals(cid, slot(0, 3));
		assertTrue(WidgetClass.iconState.dirty);
		assertEquals(app.getString(R.string.select_photo),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		clickButton(DialogInterface.BUTTON_NEGATIVE);
		// A tap on a filled slot opens the QuickContact badge for that slot's contact instead.
		tap(at(1, 1));
		Intent badge = shadowOf(editor).getNextStartedActivity();
		assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, badge.getAction());
		assertEquals(bob, badge.getData());
	}

	@Test
	public void withTheCompanionAnEmptySlotOffersItsListFirst() throws InterruptedException {
		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.velrolor.pcpf";
		// Only the package name is registered. That is enough for the editor to offer the
		// companion list as the first entry of the select_contact dialog.
		shadowOf(app.getPackageManager()).installPackage(companion);
		open();
		tap(at(1, 5));
		assertEquals(app.getString(R.string.select_contact),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		chooseListItem(0);
		ShadowActivity.IntentForResult list = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(PuzzleContact.class.getName(), list.intent.getComponent().getClassName());
		// The companion list returns the contact as a string extra plus an icon file name, which
		// becomes the slot's name.
		shadowOf(editor).receiveResult(list.intent, Activity.RESULT_OK,
				new Intent().putExtra("uri", cid.toString()).putExtra("icon", "pc7.png"));
		assertEquals(cid, slot(0, 3));
		assertEquals("pc7.png", WidgetClass.pages.get(0).items.get(3).getName());
	}

	@Test
	public void theLongPressMenuDeletesAfterAskingAndInsertsABlank() throws InterruptedException {
		open();
		// Cell (5, 1) is Ann's slot 1. Menu item 2 deletes after the confirmation, and the later
		// slots move up.
		longPress(at(5, 1));
		chooseListItem(2);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(bob, slot(0, 0));
		assertEquals(dee, slot(0, 1));
		waitFor(() -> editor.state == 1);
		longPress(at(1, 1));
		// Item 3 inserts a blank at slot 0 and pushes the others down by one.
		chooseListItem(3);
		assertNull(slot(0, 0));
		assertEquals(bob, slot(0, 1));
		assertEquals(dee, slot(0, 2));
	}

	@Test
	public void anAvatarOrACropBecomesTheSlotsPhotoAndTheContactsPhoto() throws Exception {
		open();
		longPress(at(1, 1));
		// Item 1 opens the photo sources, and item 2 of those shows the avatar grid.
		chooseListItem(1);
		chooseListItem(2);
		GridView avatars = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid);
		// Avatar 5 names the slot head5 and is also written as Bob's contact photo. The pixels are
		// compared at the top centre, an eighth of the height down.
		avatars.performItemClick(null, 5, 5);
		later(100);
		assertEquals("head5", WidgetClass.pages.get(0).items.get(0).getName());
		Bitmap photo = ContactHelper.getContactPhoto(app, bob, 0);
		Bitmap head = BitmapFactory.decodeResource(app.getResources(), R.drawable.icon_head05);
		assertEquals(head.getPixel(head.getWidth() / 2, head.getHeight() / 8),
				photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 8));

		longPress(at(5, 1));
		chooseListItem(1);
		chooseListItem(0);
		ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
		// An http Uri from the album is refused with the toast_local_file toast.
		shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("http://example.invalid/a.png")));
		assertEquals(app.getString(R.string.toast_local_file), ShadowToast.getTextOfLatestToast());
		longPress(at(5, 1));
		chooseListItem(1);
		chooseListItem(0);
		album = shadowOf(editor).getNextStartedActivityForResult();
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The resolver shadow serves the picture's bytes for this content Uri, after which the
		// editor starts a crop.
		shadowOf(app.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Device.png(Color.YELLOW)));
		shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's output is read from this file on external storage, so the test writes it
		// before reporting success.
		File cropFile = new File(Environment.getExternalStorageDirectory(), "crop12345.bmp");
		try (FileOutputStream out = new FileOutputStream(cropFile)) {
			out.write(Device.png(Color.YELLOW));
		}
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
		String icon = WidgetClass.pages.get(0).items.get(1).getName();
		// The slot gets a new icon file in filesDirPath, and Ann's contact photo turns yellow as
		// well.
		assertTrue(new File(WidgetClass.filesDirPath, icon).exists());
		photo = ContactHelper.getContactPhoto(app, ann, 0);
		assertEquals(Color.YELLOW, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
	}

	@Test
	public void aCameraShotIsCroppedIntoTheSlotAndACancelledOneChangesNothing() throws Exception {
		open();
		String before = WidgetClass.pages.get(0).items.get(1).getName();
		longPress(at(5, 1));
		chooseListItem(1);
		chooseListItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		// A cancelled shot starts nothing further and leaves the slot and the state as they were.
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
		assertEquals(before, WidgetClass.pages.get(0).items.get(1).getName());
		assertEquals(1, editor.state);

		longPress(at(5, 1));
		chooseListItem(1);
		chooseListItem(1);
		camera = shadowOf(editor).getNextStartedActivityForResult();
		// The camera intent carries its output Uri in EXTRA_OUTPUT, and the test writes the shot
		// there through the resolver.
		try (OutputStream out = app.getContentResolver().openOutputStream(
				camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(Device.png(Color.CYAN));
		}
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the cropper hands the shot on as it is
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Both crop Uris are file paths here, so a plain file copy moves the shot from the crop's
		// input to its output.
		Files.copy(new File(crop.intent.getData().getPath()).toPath(),
				new File(crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath());
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
		Bitmap icon = BitmapFactory.decodeFile(WidgetClass.filesDirPath + "/"
				+ WidgetClass.pages.get(0).items.get(1).getName());
		assertEquals(Color.CYAN, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
		Bitmap photo = ContactHelper.getContactPhoto(app, ann, 0);
		assertEquals(Color.CYAN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
	}

	@Test
	public void aNewTemplateReflowsThePage() throws InterruptedException {
		open();
		// The first icon view opens Template for a result.
		editor.iconViews.get(0).performClick();
		ShadowActivity.IntentForResult template = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Template.class.getName(), template.intent.getComponent().getClassName());
		shadowOf(editor).receiveResult(template.intent, Activity.RESULT_OK, new Intent().putExtra("index", 0));
		assertEquals(0, WidgetClass.pages.get(0).template);
		// Every page, not only the current one, is reflowed to its template's slot count.
		for (SlotGroup page : WidgetClass.pages) {
			assertEquals(WidgetClass.layoutTemplates.get(page.template).length, page.items.size());
		}
		assertEquals(bob, slot(0, 0));
		// The page view is rebuilt for the new template: item06 exists and item07 does not.
		assertNotNull(editor.pageViews.get(0).findViewById(R.id.item06));
		assertNull(editor.pageViews.get(0).findViewById(R.id.item07));
	}

	@Test
	public void leavingSavesAtOnceAndReturnsTheWidgetId() throws InterruptedException {
		// With a widget id, pressing back saves at once and returns the id, without the question
		// the next test gets.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(
				PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		passLicence(app);
		open(new Intent(app, WidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals(id, shadowOf(editor).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Saving clears the dirty flag, and the widget's first slot shows Bob's blue photo.
		assertFalse(WidgetClass.iconState.dirty);
		ImageView first = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
				.findViewById(WidgetClass.itemViewIds[0]);
		Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void leavingWithChangesAsksAndSkipKeepsTheSavedPages() throws InterruptedException {
		open();
		// Without a widget id, pressing back ends in the add_widget message, and its positive
		// button closes the editor.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& app.getString(R.string.add_widget).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());

		// Clearing the pages makes the next open load the pages saved on the first visit.
		WidgetClass.pages.clear();
		open();
		longPress(at(1, 1));
		// Inserting a blank is a change, so icon 4 asks save_confirm first.
		chooseListItem(3);
		waitFor(() -> editor.state == 1);
		editor.iconViews.get(4).performClick();
		assertEquals(app.getString(R.string.save_confirm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative answer skips saving. The editor still ends in add_widget, and slot 0 holds
		// Bob from the saved pages again.
		clickButton(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& app.getString(R.string.add_widget).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(bob, slot(0, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	@Test
	public void aTouchOnTheBottomRowOfTemplateFourFindsItsSlot() throws InterruptedException {
		open();
		// Template 4 with its slots reflowed; a touch at cell (5, 15), on the bottom row, must
		// select slot 10.
		WidgetClass.pages.get(0).template = 4;
		WidgetClass.reflowItems();
		touch(MotionEvent.ACTION_DOWN, at(5, 15));
		assertEquals(10, editor.selectedIndex);
	}
}

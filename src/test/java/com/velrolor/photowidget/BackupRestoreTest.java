/*
 * Tests backup and restore end to end on Robolectric. Pages are saved to storage, an editor is
 * opened on them, and browse drives the backup menu, FileBrowser and the returned result until the
 * editor shows a toast. The first test restores a backup into an editor with blank pages, then
 * compares a text dump of the pages and the restored icon. The second feeds in a file that is not
 * a backup, a cut backup and one whose icon name points outside the files folder, and checks each
 * toast. It also checks that saving and reopening still shows the kept icon file.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Backup and restore through the editor's backup icon and FileBrowser. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	private Application app;
	private File root;
	private Uri ann;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Device.start();
		root = Environment.getExternalStorageDirectory();
		// The licence has passed, so restore is offered.
		app.getSharedPreferences("SetupParam", Context.MODE_PRIVATE).edit().putInt("AuthenticStatus", 2).commit();
		ann = Device.addContact(app, "Ann", "5550001", Color.RED);
		WidgetClass.initLayouts(WidgetClass.layoutTemplates);
		WidgetClass.filesDirPath = app.getFilesDir().getAbsolutePath();
	}

	/** Saves five pages as the editor saves them; page 1 gets template 3 and Ann with her icon. */
	private void savePages(boolean withAnn) throws IOException {
		WidgetUtils.initMetrics(app);
		WidgetClass.pages.clear();
		WidgetClass.fillPages(WidgetClass.pages);
		if (withAnn) {
			// reflowItems first resizes page 1 to template 3's slot count, so slot 2 is addressed
			// on the reflowed page.
			WidgetClass.pages.get(1).template = 3;
			WidgetClass.reflowItems();
			WidgetClass.pages.get(1).items.get(2).setUri(ann);
			WidgetClass.pages.get(1).items.get(2).setName("ann.png");
			// The icon goes under filesDirPath, where renderItemIcon looks for names that do not
			// start with "head".
			write(new File(WidgetClass.filesDirPath, "ann.png"), bigRedPng());
		}
		WidgetClass.saveItems(app);
		// Clearing the pages makes the editor opened next load them from the database.
		WidgetClass.pages.clear();
	}

	/** Red, with noise below row 100, so that its PNG is over 256 KB. */
	private static byte[] bigRedPng() {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// A fixed seed makes the noise, and so the PNG's size, the same on every run.
		java.util.Random random = new java.util.Random(1);
		// The top 100 rows stay pure red; the restore check reads pixel (30, 30) there.
		for (int y = 100; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				bitmap.setPixel(x, y, 0xff000000 | random.nextInt());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The noise keeps the PNG from compressing below 256 KB, and the assertion stops the test
		// early if it ever does.
		assertTrue(out.size() > 256 * 1024);
		return out.toByteArray();
	}

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Sleeping lets background threads run, and idling delivers what they posted to the main
		// looper; after 10 s the assertion fails.
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private static WidgetActivity openEditor() throws Exception {
		return openEditor(new Intent(RuntimeEnvironment.getApplication(), WidgetActivity.class));
	}

	private static WidgetActivity openEditor(Intent intent) throws Exception {
		final WidgetActivity editor = Robolectric.buildActivity(WidgetActivity.class, intent).setup().get();
		// Loaded: the current page has drawn all its photos.
		waitUntil(() -> editor.pageViews.size() == 5 && editor.state == 1);
		return editor;
	}

	/**
	 * One line per page: the template, then uri|name for each item, so two dumps match only when
	 * templates, contacts and icon names all match.
	 */
	private static String pages() {
		StringBuilder text = new StringBuilder();
		for (SlotGroup page : WidgetClass.pages) {
			text.append(page.template).append(':');
			for (item_widget item : page.items) {
				text.append(item.getUri()).append('|').append(item.getName()).append(' ');
			}
			text.append('\n');
		}
		return text.toString();
	}

	/** Backup icon, then Backup (0) or Restore (1): FileBrowser opens; tap the row, OK, wait for the toast. */
	private static String browse(final WidgetActivity editor, int choice, String row) throws Exception {
		editor.iconViews.get(1).performClick();
		// The menu is taken as the latest dialog, so no other dialog may open between the click
		// and this lookup.
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(null, choice, choice);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// The FileBrowser request the editor started is built as a real activity with the same
		// intent.
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, started.intent).setup().get();
		if (row != null) {
			ListView list = (ListView) browser.findViewById(R.id.lvFiles);
			for (int k = 0; k < list.getAdapter().getCount(); k++) {
				TextView label = (TextView) list.getAdapter().getView(k, null, list).findViewById(R.id.text);
				if (label.getText().toString().equals(row)) {
					// Every row whose label matches is clicked; with row null nothing is picked
					// before OK.
					list.performItemClick(null, k, k);
				}
			}
		}
		browser.findViewById(R.id.btnFileOk).performClick();
		// The toast count is taken before the result is delivered, so the wait ends only on a new
		// toast with the editor loaded again.
		final int toasts = ShadowToast.shownToastCount();
		shadowOf(editor).receiveResult(started.intent, shadowOf(browser).getResultCode(),
				shadowOf(browser).getResultIntent());
		waitUntil(() -> ShadowToast.shownToastCount() > toasts && editor.state == 1);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void backupThenRestoreOnAnotherEditorGivesSamePagesAndIcons() throws Exception {
		savePages(true);
		WidgetActivity first = openEditor();
		String saved = pages();
		String toast = browse(first, 0, null);
		assertTrue(toast, toast.startsWith(app.getString(R.string.toast_Backup_Ok)));
		// The success toast carries the backup's path after its first line.
		File backup = new File(toast.substring(toast.indexOf('\n') + 1));
		assertEquals(root, backup.getParentFile());
		// The name is 14 digits plus .pcw, and the file is written to the external storage root.
		assertTrue(backup.getName().matches("\\d{14}\\.pcw"));

		// Another editor: blank pages and no icon file.
		Device.start();
		// delete() returning true also proves that the first editor's icon file was there.
		assertTrue(new File(WidgetClass.filesDirPath, "ann.png").delete());
		savePages(false);
		WidgetActivity second = openEditor();
		// Blank pages must differ from the saved dump, or the restore check below would prove
		// nothing.
		assertFalse(saved.equals(pages()));

		assertEquals(app.getString(R.string.toast_Restore_Ok), browse(second, 1, backup.getName()));
		assertEquals(saved, pages());
		// Pixel (30, 30) lies in bigRedPng's red top band, so the restored file is Ann's icon.
		assertEquals(Color.RED, BitmapFactory.decodeFile(WidgetClass.filesDirPath + "/ann.png").getPixel(30, 30));
	}

	private static byte[] le(int value) {
		return WidgetActivity.intToLeBytes(value);
	}

	/** A backup with one item for page 0 slot 0: Ann, icon name, icon data; cut to length bytes. */
	private byte[] backupFile(String iconName, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(WidgetActivity.EXPORT_HEADER.getBytes());
		out.write(new byte[] { 0, 0, 0, 0, 0, -1, -1, -1 });
		out.write(WidgetActivity.ITEM_HEADER.getBytes());
		out.write(le(9));
		out.write(le(4));
		out.write(le(0));
		out.write(le(2));
		out.write(le(ann.toString().length()));
		out.write(ann.toString().getBytes());
		out.write(le(4));
		out.write(le(iconName.length()));
		out.write(iconName.getBytes());
		byte[] png = Device.png(Color.GREEN);
		out.write(le(3));
		out.write(le(png.length));
		out.write(png);
		byte[] bytes = out.toByteArray();
		// copyOf with the smaller length cuts the file; Integer.MAX_VALUE keeps it whole.
		return java.util.Arrays.copyOf(bytes, Math.min(length, bytes.length));
	}

	@Test
	public void brokenBackupsGiveTheirToastAndNamesOutsideTheFolderAreRefused() throws Exception {
		savePages(true);
		// Ann's slot shows its own icon file, not her contact photo
		write(new File(WidgetClass.filesDirPath, "ann.png"), Device.png(Color.MAGENTA));
		WidgetActivity editor = openEditor();
		// The text is longer than the header, so it is refused as not a backup rather than as too
		// short.
		write(new File(root, "wrong.pcw"), "This text file is not a backup of the widget, yet it is longer than the backup header.".getBytes());
		assertEquals(app.getString(R.string.toast_Restore_Wrong), browse(editor, 1, "wrong.pcw"));

		byte[] whole = backupFile("x.png", Integer.MAX_VALUE);
		// Dropping the last 40 bytes ends the file before the icon data it declares is complete.
		write(new File(root, "cut.pcw"), backupFile("x.png", whole.length - 40));
		assertEquals(app.getString(R.string.toast_Restore_Error), browse(editor, 1, "cut.pcw"));

		// after the refusals: ReOrder, OK, then leave with Save; the icon file stays and shows
		editor.iconViews.get(3).performClick();
		ShadowActivity.IntentForResult reorder = shadowOf(editor).getNextStartedActivityForResult();
		// The ReOrder request's own extras are sent back as its OK result.
		shadowOf(editor).receiveResult(reorder.intent, Activity.RESULT_OK, new Intent().putExtras(reorder.intent));
		editor.iconViews.get(4).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final WidgetActivity leaving = editor;
		// The wait ends once the editor has set RESULT_OK after the save.
		waitUntil(() -> shadowOf(leaving).getResultCode() == Activity.RESULT_OK);
		// ann.png survived both refused restores and the save.
		assertNotNull(BitmapFactory.decodeFile(WidgetClass.filesDirPath + "/ann.png"));
		// reopened from a 4x4 widget that shows page 1
		WidgetClass.pages.clear();
		PhotoContactWidgetProvider4x4.pageIndex = 1;
		editor = openEditor(new Intent(app, WidgetActivity.class).putExtra("size", "4x4"));
		ImageView annView = editor.pageViews.get(1).findViewById(WidgetClass.itemViewIds[2]);
		Bitmap shown = ((BitmapDrawable) annView.getDrawable()).getBitmap();
		// The centre pixel is magenta from ann.png, not red from Ann's contact photo, because the
		// icon file is tried first.
		assertEquals(Color.MAGENTA, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		write(new File(root, "escape.pcw"), backupFile("../escaped.png", Integer.MAX_VALUE));
		assertEquals(app.getString(R.string.toast_Restore_Ok), browse(editor, 1, "escape.pcw"));
		// No file appears beside the files folder, and the restored item keeps Ann's contact
		// without the icon name.
		assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.png").exists());
		assertEquals(ann, WidgetClass.pages.get(0).items.get(0).getUri());
		assertNull(WidgetClass.pages.get(0).items.get(0).getName());
	}
}

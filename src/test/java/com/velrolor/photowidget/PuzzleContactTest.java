/*
 * Recreates the companion app's files on disk and its entry in the package manager, then opens
 * PuzzleContact. It checks that the screen lists the rows of the companion's table01, and that
 * picking a row returns the contact Uri plus a copy of the row's icon with RESULT_OK. It also
 * checks that the screen closes at once when the companion is absent. The contact is added through
 * Device so the list can show its display name.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The companion list.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleContactTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsCompanionRowsAndReturnsThePickedUriAndIconCopy() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Device.start();
		Uri ann = Device.addContact(context, "Ann", "5550100", 0);

		// The companion: known to the package manager, with its db2.db and icon file.
		File dataDir = folder.newFolder("com.velrolor.pcpf");
		// The package is registered with dataDir set to the temporary folder, so PuzzleContact
		// finds databases/db2.db and files/ there.
		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.velrolor.pcpf";
		companion.applicationInfo = new ApplicationInfo();
		companion.applicationInfo.packageName = companion.packageName;
		companion.applicationInfo.dataDir = dataDir.getPath();
		shadowOf(context.getPackageManager()).installPackage(companion);
		File icon = new File(dataDir, "files/ann.png");
		icon.getParentFile().mkdirs();
		Files.write(icon.toPath(), Device.png(Color.GREEN));
		File dbFile = new File(dataDir, "databases/db2.db");
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		// The table as PuzzleContact reads it. Only uri and iconfile are filled, so the other
		// columns stay null.
		db.execSQL("create table table01 (_id INTEGER PRIMARY KEY, uri TEXT, iconfile TEXT,"
				+ " x INTERGER, y INTERGER, size INTERGER, page INTERGER)");
		ContentValues row = new ContentValues();
		row.put("uri", ann.toString());
		row.put("iconfile", "ann.png");
		db.insert("table01", null, row);
		// A second row with an empty uri and an empty icon name. The list still counts it, which
		// gives two rows.
		row.put("uri", "");
		row.put("iconfile", "");
		db.insert("table01", null, row);
		db.close();

		PuzzleContact activity = Robolectric.buildActivity(PuzzleContact.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// Row 0 shows the display name of the contact its uri points to.
		assertEquals("Ann", ((TextView) first.findViewById(R.id.text)).getText().toString());

		list.performItemClick(first, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(ann.toString(), result.getStringExtra("uri"));
		// The icon extra is a file name in WidgetClass.filesDirPath whose bytes equal the
		// companion's icon, so the activity hands back its own copy, not the companion's path.
		File copy = new File(WidgetClass.filesDirPath, result.getStringExtra("icon"));
		assertArrayEquals(Files.readAllBytes(icon.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void closesAtOnceWithoutTheCompanion() {
		// No package is installed in this test, so setup alone leaves the screen finishing.
		assertTrue(Robolectric.buildActivity(PuzzleContact.class).setup().get().isFinishing());
	}
}

/*
 * Builds a small tree on external storage before each test, opens FileBrowser with the isBackup
 * extra, and checks its rows, folder taps, the Up row and what OK returns. Save mode lists only
 * folders and returns the chosen folder with result 0. Load mode also lists .pcw files, leaves
 * other files out, and returns the chosen file with RESULT_FIRST_USER. The last test calls
 * FileNameComparator directly.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FileBrowser in save mode (backup) and load mode (restore), driven by taps. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	private File root;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		// Each mkdirs and createNewFile is asserted, so a leftover or failed setup fails here
		// rather than as a wrong row list.
		assertTrue(new File(root, "Alpha/Inner").mkdirs());
		assertTrue(new File(root, "beta").mkdirs());
		assertTrue(new File(root, "z.pcw").createNewFile());
		assertTrue(new File(root, "Alpha/b.pcw").createNewFile());
		assertTrue(new File(root, "Alpha/notes.txt").createNewFile());
	}

	private static FileBrowser open(boolean isBackup) {
		Intent intent = new Intent().putExtra("isBackup", isBackup);
		return Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
	}

	// The row labels as the list shows them.
	private static List<String> rows(FileBrowser browser) {
		// Each row view is built fresh from the adapter with no parent, so labels are read even
		// for rows the ListView has not laid out.
		ListAdapter adapter = ((ListView) browser.findViewById(R.id.lvFiles)).getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int k = 0; k < adapter.getCount(); k++) {
			labels.add(((TextView) adapter.getView(k, null, null).findViewById(R.id.text)).getText().toString());
		}
		return labels;
	}

	private static void tapRow(FileBrowser browser, String label) {
		ListView list = (ListView) browser.findViewById(R.id.lvFiles);
		int position = rows(browser).indexOf(label);
		// The label is the assertion message, so a missing row is named when the lookup fails.
		assertTrue(label, position >= 0);
		list.performItemClick(null, position, position);
	}

	@Test
	public void saveModeOpensFoldersGoesUpAndReturnsFolder() {
		FileBrowser browser = open(true);
		// Save mode shows folders only, so z.pcw at the root is not listed.
		assertEquals(Arrays.asList("Alpha", "beta"), rows(browser));

		tapRow(browser, "Alpha");
		// Inside a folder an Up row comes first, and b.pcw and notes.txt stay hidden in save mode.
		assertEquals(Arrays.asList("Up", "Inner"), rows(browser));
		tapRow(browser, "Up");
		assertEquals(Arrays.asList("Alpha", "beta"), rows(browser));

		tapRow(browser, "beta");
		// OK returns the full path of beta, the folder tapped last.
		browser.findViewById(R.id.btnFileOk).performClick();
		assertTrue(browser.isFinishing());
		assertEquals(0, shadowOf(browser).getResultCode());
		assertEquals(new File(root, "beta").getPath(), shadowOf(browser).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void loadModeListsBackupsAndReturnsChosenFile() {
		FileBrowser browser = open(false);
		assertEquals(Arrays.asList("Alpha", "beta", "z.pcw"), rows(browser));

		// With no file chosen, OK only shows a toast and the screen stays open.
		browser.findViewById(R.id.btnFileOk).performClick();
		assertFalse(browser.isFinishing());
		assertEquals(browser.getString(R.string.toast_no_backup), ShadowToast.getTextOfLatestToast());

		tapRow(browser, "Alpha");
		// b.pcw sorts before Inner, so names compare without regard to case; notes.txt is not
		// listed.
		assertEquals(Arrays.asList("Up", "b.pcw", "Inner"), rows(browser));
		tapRow(browser, "b.pcw");
		// Tapping a file puts its name in the name field, and OK returns that name joined to the
		// current folder.
		assertEquals("b.pcw", ((EditText) browser.findViewById(R.id.etFileName)).getText().toString());
		browser.findViewById(R.id.btnFileOk).performClick();
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(browser).getResultCode());
		assertEquals(new File(root, "Alpha/b.pcw").getPath(), shadowOf(browser).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void theUpMarkerSortsAfterANameFromEitherSide() {
		// The comparator takes two-element arrays and null as its constructor argument here. It
		// must place the up pair after a name whichever argument comes first, and report the pair
		// equal to itself.
		FileNameComparator byName = new FileNameComparator(null);
		String[] up = { "!@#$%", "/" };
		String[] alpha = { "Alpha", "/Alpha" };
		assertTrue(byName.compare(up, alpha) > 0);
		assertTrue(byName.compare(alpha, up) < 0);
		assertEquals(0, byName.compare(up, up));
	}
}

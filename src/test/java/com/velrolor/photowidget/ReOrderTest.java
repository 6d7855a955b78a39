/*
 * Opens ReOrder with named item_widget entries and drives its DragSortListView with touches sent
 * through the activity. It then checks the order left in ReOrder.items and the result returned on
 * OK. setUp points WidgetClass.filesDirPath and ReOrder.iconDir at a temporary folder and fills
 * WidgetActivity.iconList with 15 entries before each start. A drag is a DOWN on the row's handle
 * followed by four MOVEs. After the UP, the looper is stepped in 16 ms frames until the list is
 * IDLE again.
 */
package com.velrolor.photowidget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The ReOrder screen driven by touches, and where a dragged row lands.
 */
@RunWith(RobolectricTestRunner.class)
public class ReOrderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ReOrder activity;
	private DragSortListView list;
	/**
	 * Shared by every event of one gesture: set on DOWN and reused by the MOVE and UP events that
	 * follow.
	 */
	private long downTime;

	@Before
	public void setUp() {
		WidgetActivity.iconUnit = 48;
		WidgetClass.filesDirPath = tmp.getRoot().getPath();
		ReOrder.iconDir = new File(tmp.getRoot(), "icon").getPath();
		WidgetActivity.iconList.clear();
		for (int i = 0; i < 15; i++) {
			WidgetActivity.iconList.add(new IconItem(tmp.getRoot() + "/menu" + i, R.drawable.icon_delete, 48));
		}
	}

	private void start(String... names) throws InterruptedException {
		ArrayList<item_widget> items = new ArrayList<item_widget>();
		for (String name : names) {
			// Only the name differs between items, and the names also serve as icon file names, as
			// the head3 and e cases show.
			items.add(new item_widget(null, name, 0));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReOrder.class);
		intent.putParcelableArrayListExtra("Contacts", items);
		activity = Robolectric.buildActivity(ReOrder.class, intent).setup().get();
		// The icons are written on a background thread, whose message closes the loading dialog.
		for (int i = 0; i < 300 && activity.loadingDialog.isShowing(); i++) {
			// Up to 300 rounds, each a 10 ms real sleep for the writer thread and 20 ms of looper
			// time for its message.
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		list = (DragSortListView) activity.findViewById(R.id.list);
	}

	private String names(List<item_widget> items) {
		StringBuilder s = new StringBuilder();
		for (item_widget item : items) {
			s.append(s.length() > 0 ? " " : "").append(item.name);
		}
		return s.toString();
	}

	private View row(int position) {
		// getChildAt counts only laid-out rows, so the adapter position is shifted by the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A touch at (x, y) in list coordinates, sent through the window as a finger would. */
	private void touch(int action, int x, int y) {
		int[] at = new int[2];
		// Activity.dispatchTouchEvent takes window coordinates, so the list's window offset is
		// added to the point given in list coordinates.
		list.getLocationInWindow(at);
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x + at[0], y + at[1], 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Puts a finger on the row's drag handle and moves it to y in a few steps; returns its x. */
	private int drag(int position, int y) {
		View handle = row(position).findViewById(R.id.drag_handle);
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// Maps the handle's bounds into the list's coordinates so the finger lands on the handle's
		// centre.
		list.offsetDescendantRectToMyCoords(handle, r);
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		for (int i = 1; i <= 4; i++) {
			// Moves in quarters with integer division. From a centre y of 30 to y 200, the steps
			// land at 72, 115, 157 and 200.
			touch(MotionEvent.ACTION_MOVE, r.centerX(), r.centerY() + (y - r.centerY()) * i / 4);
		}
		return r.centerX();
	}

	/** Runs the main looper a task at a time, 16 ms apart (the glide and the scroll repost themselves). */
	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Advancing the clock before each task makes tasks posted with a delay come due one
			// frame at a time.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(getMainLooper()).runOneTask();
		}
	}

	private void release(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
		// Steps up to 100 frames for the drop to settle, then fails if the list is not back to
		// IDLE.
		for (int i = 0; i < 100 && list.dragState != DragSortListView.IDLE; i++) {
			frames(1);
		}
		assertEquals(DragSortListView.IDLE, list.dragState);
	}

	private void tapAndChoose(int position, int choice) {
		View r = row(position);
		downTime = SystemClock.uptimeMillis();
		// DOWN and UP at one point, x 60 in list coordinates, make a tap. The first 300 ms lets
		// the click run and open the choice dialog; the second lets the chosen action finish.
		touch(MotionEvent.ACTION_DOWN, 60, r.getTop() + r.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, 60, r.getTop() + r.getHeight() / 2);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void dragTapChoicesAndOkReturnTheNewList() throws Exception {
		// "e" is an icon file that does not decode: the list still loads
		assertTrue(new File(tmp.getRoot(), "e").createNewFile());
		start("a", "b", "c", "head3", "e");
		assertFalse(activity.loadingDialog.isShowing());
		// head3 is written into ReOrder.iconDir during loading.
		assertTrue(new File(ReOrder.iconDir, "head3").exists());

		// Row 0 dragged until its middle is past row 2's lands after it.
		int y = row(2).getBottom() - 5;
		release(drag(0, y), y);
		assertEquals("b c a head3 e", names(ReOrder.items));

		tapAndChoose(1, 0); // delete
		assertEquals("b a head3 e", names(ReOrder.items));
		tapAndChoose(0, 1); // insert blank
		// The inserted blank has a null name, which StringBuilder.append prints as null.
		assertEquals("null b a head3 e", names(ReOrder.items));

		activity.findViewById(R.id.tvOk).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<item_widget> result = shadowOf(activity).getResultIntent()
				.getExtras().<item_widget>getParcelableArrayList("Contacts");
		// The returned list holds the same order as ReOrder.items.
		assertEquals("null b a head3 e", names(result));
	}

	@Test
	public void dropShortOfTheNextMiddleChangesNothing() throws Exception {
		start("a", "b", "c");
		View r = row(1);
		// Down by less than half a row: row 2's middle is not passed.
		int y = r.getTop() + r.getHeight() / 2 + r.getHeight() / 3;
		release(drag(1, y), y);
		// For example, with 90-pixel rows the finger stops 75 pixels below row 1's top, while row
		// 2's middle is 135 pixels below it.
		assertEquals("a b c", names(ReOrder.items));

		activity.findViewById(R.id.tvOk).performClick();
		assertTrue(activity.isFinishing());
		// OK with the order unchanged returns RESULT_CANCELED and no intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void dropLandsAfterEachOtherRowWhoseMiddleIsAbove() throws Exception {
		start("a", "b", "c", "d");
		// Row 2 is picked up and held at its own middle, so the drop positions below are read
		// mid-drag.
		int x = drag(2, row(2).getTop() + row(2).getHeight() / 2);
		View r0 = row(0);
		int middle0 = r0.getTop() + r0.getHeight() / 2;
		// At exactly row 0's middle the drop stays before it; one pixel lower, it falls after.
		assertEquals(0, list.getDropPosition(middle0));
		assertEquals(1, list.getDropPosition(middle0 + 1));
		// The dragged row itself never counts; below all rows is the last place.
		assertEquals(3, list.getDropPosition(list.getHeight()));
		// Far above the list the float stays inside it, and the drop lands first.
		touch(MotionEvent.ACTION_MOVE, x, -200);
		release(x, -200);
		assertEquals("c a b d", names(ReOrder.items));
	}

	@Test
	public void holdingAtTheBottomEdgeScrollsToTheLastPlace() throws Exception {
		start("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l");
		// Twelve rows do not all fit, so the last row can only be reached by scrolling.
		assertTrue(list.getLastVisiblePosition() < 11);
		int bottom = list.getHeight() - 5;
		int x = drag(0, bottom);
		// 300 frames are 4.8 seconds of clock, which is enough for the autoscroll to reach row 11
		// while the finger stays 5 pixels above the bottom.
		frames(300);
		assertEquals(11, list.getLastVisiblePosition());
		release(x, bottom);
		// Row 0 dropped at the last place moves a to the end.
		assertEquals("b c d e f g h i j k l a", names(ReOrder.items));
	}
}

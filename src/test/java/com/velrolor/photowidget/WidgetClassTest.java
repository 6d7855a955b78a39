/*
 * Tests for WidgetClass's static page model: how items flow between pages when a page's template
 * changes, how removing and inserting shift items, and whether saving and loading give back the
 * same pages. Every test starts from the pages rebuilt in the @Before method. Each test then sets
 * contact URIs directly on item slots and checks which URI lands in which slot.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetClassTest {

	Application app;

	/**
	 * WidgetClass keeps its pages, layouts and paths in static fields that every test shares, so
	 * they are rebuilt here before each test. The metrics, layouts and files path are all set
	 * before fillPages runs and before any save or load.
	 */
	@Before
	public void fivePages() {
		app = RuntimeEnvironment.getApplication();
		Device.start();
		WidgetUtils.initMetrics(app);
		WidgetClass.initLayouts(WidgetClass.layoutTemplates);
		WidgetClass.filesDirPath = app.getFilesDir().getAbsolutePath();
		// The tests rely on five pages, reaching pages 0 to 4.
		WidgetClass.fillPages(WidgetClass.pages);
	}

	/**
	 * Each k gives a distinct contacts URI, so an assertion on a URI tells exactly which item
	 * ended up in a slot.
	 */
	static Uri contact(int k) {
		return Uri.parse("content://com.android.contacts/contacts/" + k);
	}

	@Test
	public void aSmallerTemplateFlowsItemsOnAndTheLastPageDropsBlanksFirst() {
		// Fills page 0 slots 0 to 18 with contacts 0 to 18, and puts contact 100 in page 4 slot 0.
		for (int k = 0; k < 19; k++) {
			WidgetClass.pages.get(0).items.get(k).setUri(contact(k));
		}
		WidgetClass.pages.get(4).items.get(0).setUri(contact(100));
		WidgetClass.pages.get(0).template = 0;
		// With template 0, page 0 keeps seven slots (contacts 0 to 6). The other 12 (contacts 7 to
		// 18) move to page 1 slots 0 to 11, which the two assertions below check.
		WidgetClass.reflowItems();
		assertEquals(7, WidgetClass.pages.get(0).items.size());
		assertEquals(contact(7), WidgetClass.pages.get(1).items.get(0).getUri());
		assertEquals(contact(18), WidgetClass.pages.get(1).items.get(11).getUri());
		assertEquals(1, WidgetClass.pages.get(1).items.get(12).getIndex());
		assertEquals(19, WidgetClass.pages.get(4).items.size());

		// every page full but one blank on the last: what overflows drops the blank first
		for (int p = 0; p < 5; p++) {
			// Template 5 gives every page 19 slots after the reflow, which the filling loop below
			// relies on.
			WidgetClass.pages.get(p).template = 5;
		}
		WidgetClass.reflowItems();
		for (int p = 0; p < 5; p++) {
			for (int k = 0; k < 19; k++) {
				WidgetClass.pages.get(p).items.get(k).setUri(contact(p * 100 + k));
			}
		}
		// That leaves 95 contacts, numbered p*100+k, with a single blank at page 4 slot 3.
		WidgetClass.pages.get(4).items.get(3).setUri(null);
		WidgetClass.pages.get(3).template = 0;
		// Shrinking page 3 to seven slots pushes contacts 307 to 318 onto page 4. The test expects
		// them to lead that page, with page 4 still at 19 slots and no blank left on it.
		WidgetClass.reflowItems();
		assertEquals(contact(307), WidgetClass.pages.get(4).items.get(0).getUri());
		assertEquals(19, WidgetClass.pages.get(4).items.size());
		for (item_widget item : WidgetClass.pages.get(4).items) {
			assertTrue(item.getUri() != null);
		}
	}

	@Test
	public void removeMovesLaterItemsUpAndInsertDownToTheNextBlank() {
		// getAllItems runs through the pages in order, so k 0 to 18 fill page 0 and contact 19
		// lands in page 1 slot 0.
		for (int k = 0; k < 20; k++) {
			WidgetClass.getAllItems().get(k).setUri(contact(k));
		}
		// Removing page 0 slot 18 (contact 18) pulls contact 19 back across the page boundary,
		// which leaves page 1 slot 0 blank.
		WidgetClass.removeItemAt(0, 18);
		assertEquals(contact(19), WidgetClass.pages.get(0).items.get(18).getUri());
		assertNull(WidgetClass.pages.get(1).items.get(0).getUri());
		// a gap at slot 3: the insert fills it, and nothing after it moves
		WidgetClass.pages.get(0).items.get(3).setUri(null);
		// The new blank at slot 0 shifts contacts 0 to 2 down into the gap at slot 3. Slots 4
		// onward and page 1 stay as they were.
		WidgetClass.insertBlankAt(0, 0);
		assertNull(WidgetClass.pages.get(0).items.get(0).getUri());
		assertEquals(contact(0), WidgetClass.pages.get(0).items.get(1).getUri());
		assertEquals(contact(4), WidgetClass.pages.get(0).items.get(4).getUri());
		assertEquals(contact(19), WidgetClass.pages.get(0).items.get(18).getUri());
		// on a blank slot nothing moves
		WidgetClass.insertBlankAt(0, 0);
		assertEquals(contact(0), WidgetClass.pages.get(0).items.get(1).getUri());
		// Page 1 slot 0 is still blank, so the second insert moved nothing onto the next page.
		assertNull(WidgetClass.pages.get(1).items.get(0).getUri());
	}

	@Test
	public void savedPagesLoadBackTheSame() {
		// Template 3 gives page 2 sixteen slots, the count asserted again after loading.
		WidgetClass.pages.get(2).template = 3;
		WidgetClass.reflowItems();
		WidgetClass.pages.get(2).items.get(6).setUri(contact(5));
		WidgetClass.pages.get(2).items.get(6).setName("head3");
		// The flag is set by hand; the test expects saveItems to clear it.
		WidgetClass.iconState.dirty = true;
		WidgetClass.saveItems(app);
		assertFalse(WidgetClass.iconState.dirty);
		// With the pages cleared, loadItems (given null as its second argument) must rebuild
		// everything from what was saved, and is expected to return true.
		WidgetClass.pages.clear();
		assertTrue(WidgetClass.loadItems(app, null));
		assertEquals(3, WidgetClass.pages.get(2).template);
		assertEquals(16, WidgetClass.pages.get(2).items.size());
		assertEquals(contact(5), WidgetClass.pages.get(2).items.get(6).getUri());
		assertEquals("head3", WidgetClass.pages.get(2).items.get(6).getName());
		// Slot 5 was never set, so it must come back blank rather than picking up a neighbour's
		// contact.
		assertNull(WidgetClass.pages.get(2).items.get(5).getUri());
	}
}

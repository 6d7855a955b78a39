/*
 * Holds the pages of contact slots as static state for the whole process; the editor changes them
 * and both home-screen widget sizes draw them. ensureInitialized loads the screen metrics, each
 * template's slot sides and the saved pages, each only once. fillPages, reflowItems and
 * rebuildPages make each page hold exactly as many items as its template has slots. The editing
 * helpers flatten the pages into one list, change that list and lay it back over the pages.
 * saveItems and loadItems move the pages to and from the layout database, and updateWidget renders
 * one page into RemoteViews for each widget.
 */
package com.velrolor.photowidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The state and helpers that the editor, its screens and both widget providers share. Everything
 * is static, so it lasts as long as the process.
 */
public class WidgetClass {

	/**
	 * Starting value of showPlaceholders, which renderItemIcon reads to decide whether a slot with
	 * no picture shows the empty image.
	 */
	public static final boolean ENABLE_BLANK_ICON = true;

	/**
	 * The screen height is divided by this to get a cell, so that the 12x16-cell page, the title,
	 * the page dots and the icon bar fit on the screen.
	 */
	public static final int cellDivisor = 22;

	/**
	 * Width of the ShapeTables grid in cells; initLayouts stops counting a slot's side at this
	 * column.
	 */
	public static final int columnCount = 12;

	public static final int rowCount = 16;

	/**
	 * Handed to the licence library's obfuscator as its salt.
	 */
	public static final byte[] encodedKey = { 46, -115, 27, -72, 103, 9, -54, 88, -17, 64, 33,
			-99, 12, 71, -28, 5, -83, 117, 58, -41 };

	/**
	 * View ids of the slot images in the page layouts, indexed by slot; updateWidget takes slot
	 * i's id from here, so a page can show at most these 19 slots.
	 */
	public static final int[] itemViewIds = { R.id.item00, R.id.item01, R.id.item02,
			R.id.item03, R.id.item04, R.id.item05, R.id.item06, R.id.item07, R.id.item08,
			R.id.item09, R.id.item10, R.id.item11, R.id.item12, R.id.item13, R.id.item14,
			R.id.item15, R.id.item16, R.id.item17, R.id.item18 };

	public static SharedPreferences setupPrefs;
	/**
	 * Added to R.drawable.frame0 to pick the frame that renderItemIcon draws over framed pictures.
	 */
	public static int frameIndex = 1;
	public static boolean showPlaceholders = ENABLE_BLANK_ICON;
	public static int pageCount = 5;

	/** The page the editor shows. */
	public static int currentPage = 0;
	/** Screen width in px. */
	public static int screenWidth;
	/** Screen height in px. */
	public static int screenHeight;
	/**
	 * Side of one cell in px. ensureInitialized treats 0 as metrics not yet loaded, and
	 * updateWidget renders widget slots at this many px per cell.
	 */
	public static int cellSize;
	public static int iconSize;
	/** Status bar height in px. */
	public static int statusBarHeight;
	public static int densityScale = 2;
	/** -1 until the licence check has passed, 1 after. */
	public static int widgetFlagG = -1;

	public static String filesDirPath;
	/** The app's folder on external storage. */
	public static String iconDirPath;
	/** Where the built-in icons and avatars are written. */
	public static String iconFilesPath;
	/** The file name of a fetched picture on external storage. */
	public static String pictureFileName = "picture.png";

	/** Icon files to delete when the pages are saved. */
	public static List<String> obsoleteFiles = new ArrayList<String>();
	/** New icon files to delete when the changes are skipped. */
	public static List<String> keptFiles = new ArrayList<String>();

	/** One entry a template: each slot's side in cells. */
	public static List<int[]> layoutTemplates = new ArrayList<int[]>();
	/**
	 * The pages in order. After fillPages, reflowItems or rebuildPages, each page holds exactly
	 * its template's slot count, and each item's index is its page number.
	 */
	public static List<SlotGroup> pages = new ArrayList<SlotGroup>();
	/**
	 * Indexed by page: pointBitmaps[k] has dot k dark.
	 */
	public static Bitmap[] pointBitmaps;
	/**
	 * Its dirty flag marks changes since the last save or load; saved is set by a completed save
	 * or load.
	 */
	public static IconState iconState = new IconState();

	/**
	 * Tags whose stored page index ensureInitialized has already restored in this process.
	 */
	static final Set<String> restoredTags = new HashSet<String>();

	/**
	 * Fills list once with each template's slot sides, read from ShapeTables.
	 */
	public static void initLayouts(List<int[]> list) {
		// Returning once the list is filled stops repeated ensureInitialized calls from adding the
		// templates a second time.
		if (!list.isEmpty()) {
			return;
		}
		// For slot k, offsetTable gives its first cell as column and row. Its side is the number
		// of cells to the right, starting there, that shapeTable marks with k. For example, a slot
		// starting at column 4 whose row reads k at columns 4, 5 and 6 and something else at 7
		// gets side 3.
		for (int t = 0; t < ShapeTables.offsetTable.length; t++) {
			int[] sides = new int[ShapeTables.offsetTable[t].length];
			for (int k = 0; k < sides.length; k++) {
				int column = ShapeTables.offsetTable[t][k][0];
				int row = ShapeTables.offsetTable[t][k][1];
				// The column bound is tested first, so a slot that reaches the right edge stops at
				// columnCount without reading past the row.
				while (column + sides[k] < columnCount
						&& ShapeTables.shapeTable[t][row][column + sides[k]] == k) {
					sides[k]++;
				}
			}
			list.add(sides);
		}
	}

	/**
	 * One dot picture a page: pageCount dots, the page's own dot dark, the others light.
	 */
	public static void createPointImages(Context context, int size, int scale, int count) {
		pointBitmaps = new Bitmap[count];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int k = 0; k < count; k++) {
			// Each picture is size*2 px per dot wide and size px high. With size 10 and count 5 it
			// is 100x10, with dot d centred at x = 20*d + 10 (10, 30 … 90) and radius 5 - scale,
			// so scale leaves a gap around each dot.
			pointBitmaps[k] = Bitmap.createBitmap(size * 2 * count, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pointBitmaps[k]);
			for (int d = 0; d < count; d++) {
				paint.setColor(d == k ? Color.DKGRAY : Color.LTGRAY);
				canvas.drawCircle(size * 2 * d + size, size / 2f, size / 2f - scale, paint);
			}
		}
	}

	static boolean isBlank(item_widget item) {
		// An item with neither a contact nor an icon name; reflowItems and insertBlankAt give
		// these up first.
		return item.getUri() == null && item.getName() == null;
	}

	/**
	 * Needs layoutTemplates to be filled by initLayouts, and page.template must be a valid index
	 * into it.
	 */
	static int slotCount(SlotGroup page) {
		return layoutTemplates.get(page.template).length;
	}

	/**
	 * Makes five pages and pads each with blank items up to its template's slot count.
	 */
	public static void fillPages(List<SlotGroup> list) {
		// This method only adds: pages beyond five and items beyond the slot count are left for
		// reflowItems to settle.
		while (list.size() < 5) {
			list.add(new SlotGroup());
		}
		for (int p = 0; p < list.size(); p++) {
			List<item_widget> items = list.get(p).items;
			while (items.size() < slotCount(list.get(p))) {
				items.add(new item_widget(null, null, p));
			}
			// Every item, old or new, is renumbered to the page it sits on.
			for (item_widget item : items) {
				item.setIndex(p);
			}
		}
	}

	/**
	 * Makes the given pages (the restored ones) complete: five pages, each holding exactly its
	 * template's slot count.
	 */
	public static void applyPages(List<SlotGroup> list) {
		fillPages(list);
		// reflowItems works on the static pages, so the list is only fully settled when it is
		// pages itself, as loadItems passes it.
		reflowItems();
	}

	/**
	 * After a template change every page again holds exactly its template's slot count: what a
	 * page can't hold flows on to the next page, gaps are blank, and of what overflows the last
	 * page blank items are dropped before filled ones.
	 */
	public static void reflowItems() {
		// Items that a page could not hold, kept in order, to be placed ahead of the next page's
		// own items.
		List<item_widget> carry = new ArrayList<item_widget>();
		for (int p = 0; p < pages.size(); p++) {
			SlotGroup page = pages.get(p);
			// Carried items go first: if page 0 has 4 slots and holds 6 items, items 4 and 5 start
			// page 1, followed by page 1's own items.
			List<item_widget> items = new ArrayList<item_widget>(carry);
			items.addAll(page.items);
			carry.clear();
			int count = slotCount(page);
			// Only on the last page, blank items are removed from the end backwards until the page
			// fits, so filled items there are kept while blanks can make room.
			for (int i = items.size() - 1; p == pages.size() - 1 && i >= 0
					&& items.size() > count; i--) {
				if (isBlank(items.get(i))) {
					items.remove(i);
				}
			}
			while (items.size() > count) {
				// Inserting at 0 while taking from the end keeps the carried items in their
				// original order. Whatever is still carried after the last page is dropped when
				// the loop ends.
				carry.add(0, items.remove(items.size() - 1));
			}
			// A page short of items is padded with blanks numbered for this page.
			while (items.size() < count) {
				items.add(new item_widget(null, null, p));
			}
			for (item_widget item : items) {
				item.setIndex(p);
			}
			// The page gets the new list built from the carried items and its own.
			page.items = items;
		}
	}

	/**
	 * Every item of every page, in page order.
	 */
	public static ArrayList<item_widget> getAllItems() {
		ArrayList<item_widget> all = new ArrayList<item_widget>();
		for (SlotGroup page : pages) {
			all.addAll(page.items);
		}
		return all;
	}

	/**
	 * Lays the list over the pages in order; pages it does not reach get blank items.
	 */
	public static void rebuildPages(List<item_widget> list) {
		// next walks the flattened list. Items beyond the total slot count are never reached and
		// are dropped; missing ones become blanks.
		int next = 0;
		for (int p = 0; p < pages.size(); p++) {
			List<item_widget> items = new ArrayList<item_widget>();
			while (items.size() < slotCount(pages.get(p))) {
				item_widget item = next < list.size() ? list.get(next++) : new item_widget(null, null, p);
				item.setIndex(p);
				items.add(item);
			}
			pages.get(p).items = items;
		}
		// Marks the pages as changed since the last save or load.
		iconState.dirty = true;
	}

	/**
	 * Position of a slot in getAllItems' order: the item counts of the earlier pages plus slot.
	 * For example, pages of 4 and 6 items put page 2 slot 1 at 4 + 6 + 1 = 11.
	 */
	static int itemPosition(int page, int slot) {
		int position = slot;
		for (int p = 0; p < page; p++) {
			position += pages.get(p).items.size();
		}
		return position;
	}

	/**
	 * The item leaves its slot and every later item moves up one; the last slot becomes blank.
	 */
	public static void removeItemAt(int page, int slot) {
		ArrayList<item_widget> all = getAllItems();
		// The list is now one item shorter, so rebuildPages fills the last slot of the last page
		// with a blank.
		all.remove(itemPosition(page, slot));
		rebuildPages(all);
	}

	/**
	 * A blank item goes into the slot and the later items move down one, up to the next blank
	 * item, which makes room; without one the last item is dropped.
	 */
	public static void insertBlankAt(int page, int slot) {
		ArrayList<item_widget> all = getAllItems();
		int position = itemPosition(page, slot);
		// If there is no blank from position onwards, the last item overall is the one removed.
		int drop = all.size() - 1;
		// The search starts at the slot itself, so a blank already there is just replaced and
		// nothing moves.
		for (int i = position; i < all.size(); i++) {
			if (isBlank(all.get(i))) {
				drop = i;
				break;
			}
		}
		// drop is never before position, so removing it first leaves position on the same slot.
		// With position 3 and the first blank at 6, items 3 to 5 move to 4 to 6.
		all.remove(drop);
		all.add(position, new item_widget(null, null, page));
		rebuildPages(all);
	}

	/**
	 * The slot's picture, size times the slot's side in cells square: the item's icon file, else
	 * the contact's photo, else the empty placeholder when empty slots show. framed draws the
	 * chosen frame over a picture.
	 */
	public static Bitmap renderItemIcon(Context context, int page, int slot, int size,
			boolean framed) {
		item_widget item = pages.get(page).items.get(slot);
		// The slot's side in cells times size in px; with size 40, a 3-cell slot gives 120 px.
		int side = size * layoutTemplates.get(pages.get(page).template)[slot];
		Bitmap source = null;
		if (item.getName() != null) {
			// Names starting with "head" are read from iconFilesPath and all others from
			// filesDirPath. A missing or unreadable file gives null, so the contact photo is tried
			// next.
			source = BitmapFactory.decodeFile((item.getName().startsWith("head") ? iconFilesPath
					: filesDirPath) + "/" + item.getName());
		}
		if (source == null && item.getUri() != null) {
			source = ContactHelper.getContactPhoto(context, item.getUri(), 0);
		}
		// A new ARGB_8888 bitmap starts transparent, and that is what a slot with no picture shows
		// when placeholders are off.
		Bitmap icon = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		Rect bounds = new Rect(0, 0, side, side);
		if (source != null) {
			// The source is scaled, with filtering, to fill the whole square whatever its own
			// size.
			canvas.drawBitmap(source, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
			if (framed) {
				// frame drawables have consecutive resource ids
				Drawable frame = context.getResources().getDrawable(R.drawable.frame0 + frameIndex);
				frame.setBounds(bounds);
				frame.draw(canvas);
			}
		} else if (showPlaceholders) {
			canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.empty00), null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return icon;
	}

	/**
	 * Writes every page's items to db3.db and deletes the icon files that were replaced and that
	 * no item uses any more.
	 */
	public static void saveItems(Context context) {
		LayoutDatabase database = new LayoutDatabase(context);
		database.open();
		// The table is emptied first, so the rows written are exactly the current pages.
		database.clearLayouts();
		Set<String> usedNames = new HashSet<String>();
		for (int p = 0; p < pages.size(); p++) {
			for (item_widget item : pages.get(p).items) {
				// Every slot is written, blanks included, with the page's template on each row,
				// which loadItems reads back.
				database.insertLayout(item.getUri() == null ? null : item.getUri().toString(),
						item.getName(), p, pages.get(p).template);
				usedNames.add(item.getName());
			}
		}
		database.close();
		// A replaced file is kept if some item still names it, for example one that was put back
		// before saving.
		for (String name : obsoleteFiles) {
			if (!usedNames.contains(name)) {
				new File(filesDirPath + "/" + name).delete();
			}
		}
		obsoleteFiles.clear();
		// The new files are now saved, so skipping later must not delete them.
		keptFiles.clear();
		iconState.dirty = false;
		iconState.saved = true;
	}

	/**
	 * Reads the saved pages back; false, with the pages untouched, when nothing is saved.
	 */
	public static boolean loadItems(Context context, Context holder) {
		LayoutDatabase database = new LayoutDatabase(context);
		database.open();
		Cursor cursor = database.queryLayouts();
		// With nothing saved, returning before pages.clear() leaves the pages in memory as they
		// were.
		if (cursor.getCount() == 0) {
			cursor.close();
			database.close();
			return false;
		}
		pages.clear();
		while (pages.size() < 5) {
			pages.add(new SlotGroup());
		}
		while (cursor.moveToNext()) {
			// The row's page number indexes the five pages, so it must be 0 to 4. Every row of a
			// page sets that page's template, and the last row read decides it.
			int p = cursor.getInt(cursor.getColumnIndex("page"));
			String uri = cursor.getString(cursor.getColumnIndex("uri"));
			pages.get(p).template = cursor.getInt(cursor.getColumnIndex("layout"));
			// Items are added in the cursor's order, which fixes each item's slot.
			pages.get(p).items.add(new item_widget(uri == null ? null : Uri.parse(uri),
					cursor.getString(cursor.getColumnIndex("iconfile")), p));
		}
		cursor.close();
		database.close();
		// The rows need not match each template's slot count, so applyPages pads them and reflows
		// them.
		applyPages(pages);
		iconState.dirty = false;
		iconState.saved = true;
		return true;
	}

	/**
	 * The widget data read again from storage.
	 */
	public static void reloadData(Context context) {
		// Because the pages are cleared first, they end up empty when nothing is saved instead of
		// keeping the old pages, and ensureInitialized will then try to load again.
		pages.clear();
		loadItems(context, null);
	}

	/**
	 * The stored licence status: 0 none, 1 failed, 2 passed, 3 error.
	 */
	public static int getWidgetVersion(Context context) {
		return context.getSharedPreferences("SetupParam", Context.MODE_PRIVATE).getInt(
				"AuthenticStatus", 0);
	}

	/**
	 * Sums the digit characters of the telephony device ID and skips all others: "35a12" gives
	 * 3+5+1+2 = 11. A SecurityException is printed and, like a null ID, gives 0.
	 */
	public static int sumDeviceIdDigits(Context context) {
		String deviceId = null;
		try {
			deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		int sum = 0;
		for (int k = 0; deviceId != null && k < deviceId.length(); k++) {
			if (Character.isDigit(deviceId.charAt(k))) {
				sum += deviceId.charAt(k) - '0';
			}
		}
		return sum;
	}

	/**
	 * Metrics, templates and pages are loaded once a process, and the provider's page index for
	 * tag is restored.
	 */
	public static void ensureInitialized(Context context, String tag) {
		// A zero cellSize is taken to mean the metrics have not been loaded yet.
		if (cellSize == 0) {
			WidgetUtils.initMetrics(context);
		}
		initLayouts(layoutTemplates);
		// The paths are set again on every call, from the application context.
		filesDirPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
		iconFilesPath = filesDirPath + "/icon";
		// Set.add returns true only the first time for a tag, so the stored page index is read
		// once per process and later paging in memory is not overwritten.
		if (restoredTags.add(tag)) {
			int index = context.getSharedPreferences("SetupParam", Context.MODE_PRIVATE).getInt(
					"PageIndex" + tag, 0);
			// Any tag other than "4x4" belongs to the 4x5 provider.
			if (tag.equals("4x4")) {
				PhotoContactWidgetProvider4x4.pageIndex = index;
			} else {
				PhotoContactWidgetProvider4x5.pageIndex = index;
			}
		}
		// Pages are loaded only when empty, so unsaved edits in memory survive.
		if (pages.isEmpty()) {
			loadItems(context, null);
		}
	}

	/**
	 * Stores the provider's current page under "PageIndex" plus tag, the key that
	 * ensureInitialized reads back; commit writes it before returning.
	 */
	public static void savePageIndex(Context context, String tag) {
		context.getSharedPreferences("SetupParam", Context.MODE_PRIVATE).edit().putInt(
				"PageIndex" + tag, tag.equals("4x4") ? PhotoContactWidgetProvider4x4.pageIndex
						: PhotoContactWidgetProvider4x5.pageIndex).commit();
	}

	/**
	 * Draws page pageIndex into each widget: the page's photos as the pages in memory hold them
	 * (the same items that the taps open), with the frame and empty-slot setting in force, each a
	 * tap that sends "PhCoWidget#vwxyz" and its slot to providerClass, the paging buttons and the
	 * editor button.
	 */
	public static void updateWidget(Context context, AppWidgetManager manager, int[] ids,
			int pageIndex, String tag, Class<?> providerClass) {
		String packageName = context.getPackageName();
		RemoteViews pageViews = null;
		// A page index beyond the pages leaves the page area empty, but the buttons are still
		// wired.
		if (pageIndex < pages.size()) {
			SlotGroup page = pages.get(pageIndex);
			// The layout id is page_template0 plus the template number, so the page layouts' ids
			// must run in template order.
			pageViews = new RemoteViews(packageName, R.layout.page_template0 + page.template);
			for (int i = 0; i < page.items.size(); i++) {
				// Icons are rendered once here, and the same page views are added to every widget
				// id.
				pageViews.setImageViewBitmap(itemViewIds[i], renderItemIcon(context, pageIndex, i,
						cellSize, true));
				// Each slot's action ends in its own slot number, so the slots get separate
				// PendingIntents even though all use request code 0.
				pageViews.setOnClickPendingIntent(itemViewIds[i], providerBroadcast(context,
						providerClass, "PhCoWidget#vwxyz" + i));
			}
		}
		for (int id : ids) {
			RemoteViews views = new RemoteViews(packageName, R.layout.widget_page);
			views.removeAllViews(R.id.widgetPage);
			if (pageViews != null) {
				views.addView(R.id.widgetPage, pageViews);
			}
			views.setOnClickPendingIntent(R.id.btnLeft, providerBroadcast(context, providerClass,
					"LeftPress"));
			views.setOnClickPendingIntent(R.id.btnRight, providerBroadcast(context,
					providerClass, "RightPress"));
			Intent editor = new Intent(context, WidgetActivity.class);
			editor.putExtra("size", tag);
			editor.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
			// The widget id is the request code, so each widget keeps its own editor
			// PendingIntent, and FLAG_UPDATE_CURRENT refreshes only that widget's extras.
			views.setOnClickPendingIntent(R.id.btnEdit, PendingIntent.getActivity(context, id,
					editor, PendingIntent.FLAG_UPDATE_CURRENT));
			manager.updateAppWidget(id, views);
		}
	}

	/**
	 * PendingIntents that differ only in action stay distinct under the same request code 0; flags
	 * 0 reuses an existing one for an equal intent.
	 */
	static PendingIntent providerBroadcast(Context context, Class<?> providerClass, String action) {
		Intent intent = new Intent(context, providerClass);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	/**
	 * Sends action to both widget providers.
	 */
	public static void broadcastAction(Context context, Context holder, String action) {
		// Both broadcasts go out whether or not either widget is placed; hasWidgetInstances is the
		// check for that.
		context.sendBroadcast(new Intent(context, PhotoContactWidgetProvider4x4.class)
				.setAction(action));
		context.sendBroadcast(new Intent(context, PhotoContactWidgetProvider4x5.class)
				.setAction(action));
	}

	/**
	 * True when at least one widget of providerClass is placed.
	 */
	public static boolean hasWidgetInstances(Context context, Class<?> providerClass) {
		return AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, providerClass)).length > 0;
	}

	/**
	 * Whether the companion app, com.velrolor.pcpf, is installed.
	 */
	public static boolean isCompanionInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.velrolor.pcpf", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Takes name off the files to delete on save; true when it was there.
	 */
	public static boolean removePendingDelete(String name) {
		// List.remove(Object) takes out only the first entry equal to name.
		return obsoleteFiles.remove(name);
	}
}

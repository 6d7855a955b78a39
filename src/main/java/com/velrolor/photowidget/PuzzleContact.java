/*
 * Lists contacts stored by the package com.velrolor.pcpf, reading its icon database and photo
 * files through a package context; taps go to ContactPickListener. Rows are cached in static
 * fields and reused across launches until the database file's modification time changes. If that
 * package cannot be reached, the activity finishes at once. If its icon table is empty, the list
 * gets no adapter.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PuzzleContact extends Activity {
	/**
	 * Row cache shared across launches. lastModified holds the database file time of the last
	 * successful load.
	 */
	protected static List<ContactEntry> items = new ArrayList<ContactEntry>();
	protected static long lastModified;

	String iconDir;
	private File dbFile;
	private ListView listView;
	private TextView titleView;
	private FileRowAdapter adapter;
	private Context packageContext = null;
	private static int screenWidth;
	private static int screenHeight;
	static int iconSize;
	private AdapterView.OnItemClickListener itemClickListener = new ContactPickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.puzzle_list);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Sizes follow the screen width: 720 px gives 144 px icons and a 48 px title font.
		iconSize = screenWidth/5;

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setHeight(iconSize);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize/3);
		titleView.setTextColor(Color.YELLOW);

		listView = (ListView) findViewById(R.id.list);

		// Any failure to create the context, such as the package being absent, leaves
		// packageContext null and closes the activity.
		try {
			packageContext = createPackageContext("com.velrolor.pcpf",
					Context.CONTEXT_INCLUDE_CODE);
		} catch (Exception e) {
		}
		if (packageContext != null
				&& packageContext.getPackageName().equals("com.velrolor.pcpf")) {
		} else {
			finish();
			return;
		}

		WidgetClass.filesDirPath = getApplicationContext().getFilesDir().getAbsolutePath();
		iconDir = packageContext.getFilesDir().getAbsolutePath();
		// Changes to this file are detected only through its lastModified time.
		dbFile = new File(packageContext.getDatabasePath("db2").toString()+".db");
	
		// Reload only when the list is empty or the database changed since the last load
		if (items.isEmpty() || lastModified != dbFile.lastModified()) {
			boolean success = loadItems(packageContext);
			if(success == true) {
			} else {
				return;
			}
		}

		this.adapter = new FileRowAdapter(getApplicationContext(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Rebuilds items from every row of the icon table. When the table is empty it returns false
	 * and keeps the old cache and timestamp.
	 */
	boolean loadItems(Context context) {
		File currentFile = null;
		boolean success = false;
		IconDatabase iconDb = new IconDatabase(context);
		iconDb.open();
		Cursor iconCursor = iconDb.queryIcons();

		if(iconCursor.getCount() > 0) {
			lastModified = dbFile.lastModified();
			items.clear();

			for(int i = 0; i < iconCursor.getCount() ; ++i) {
				iconCursor.moveToPosition(i);
				Bitmap bitmap;
				Uri uri;
				String uriString = iconCursor.getString(iconCursor.getColumnIndex("uri"));
				String iconFilename = iconCursor.getString(iconCursor.getColumnIndex("iconfile"));
				String contactName = null;

				// An empty uri column means no contact. Otherwise the name comes from the first
				// row of a query on that URI and stays null if the query returns no rows.
				if(uriString.equals("")) {
					uri = null;
				} else {
					uri = Uri.parse(uriString);
					Cursor mCursor = managedQuery(uri, null, null, null, null);
					if (mCursor.moveToFirst()) {
						contactName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
				}

				if(iconFilename.equals("")) {
					iconFilename = null;
				} else {
					currentFile = new File(iconDir+"/"+iconFilename);
				}

				// Uses the empty00 drawable when the row names no icon or the file is gone, and
				// clears iconFilename so the entry records no file.
				if(iconFilename != null && currentFile.exists()) {
					bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(iconDir+"/"+iconFilename), iconSize, iconSize, true);
				} else {
					bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.empty00), iconSize, iconSize, true);
					iconFilename = null;
				}
				items.add(new ContactEntry(this, bitmap, contactName, iconFilename, uri));
			}
			success = true;
		} else {
			success = false;
		}

		iconCursor.close();
		iconDb.close();

		return success;
	}
}

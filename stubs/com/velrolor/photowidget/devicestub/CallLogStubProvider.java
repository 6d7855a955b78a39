/*
 * Stand-in for the device's call-log provider (authority "call_log"), which the Robolectric host
 * lacks. It keeps CallLog.Calls rows (number, date, type) in SQLite; filling goes through insert
 * on CallLog.Calls.CONTENT_URI, and queries come back newest first unless a sort order is given.
 */
package com.velrolor.photowidget.devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogStubProvider extends ContentProvider {
	private static final int CALLS = 1;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Only the calls URI; the real provider also serves a single call by id.
		matcher.addURI(CallLog.AUTHORITY, "calls", CALLS);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calllog_stub.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Only number, date and type are kept; the real call log has more columns, such as
				// duration, and a projection naming them fails here.
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " number TEXT, date INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		Cursor cursor = helper.getReadableDatabase().query("calls", projection, selection, selectionArgs,
				null, null, sortOrder != null ? sortOrder : CallLog.Calls.DEFAULT_SORT_ORDER);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long id = helper.getWritableDatabase().insertOrThrow("calls", null, values);
		Uri callUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(callUri, null);
		return callUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The real call-log provider serves updates and deletes; here both throw.
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return CallLog.Calls.CONTENT_TYPE;
	}

	private static void checkUri(Uri uri) {
		if (matcher.match(uri) != CALLS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}

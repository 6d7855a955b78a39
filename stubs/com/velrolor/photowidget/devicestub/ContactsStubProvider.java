/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"), which the
 * Robolectric host lacks. It keeps contacts and their Data rows in SQLite and serves the URIs
 * the app uses: Contacts (all and by id), a contact's photo (the fallback path of
 * Contacts.openContactPhotoInputStream; there is no display photo file), PhoneLookup's filter
 * URI, and Data (query and update). Filling goes through insert on Contacts.CONTENT_URI with
 * "display_name", "number" and an optional "photo" (PNG bytes).
 */
package com.velrolor.photowidget.devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsStubProvider extends ContentProvider {
	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int CONTACT_PHOTO = 3;
	private static final int PHONE_LOOKUP = 4;
	private static final int DATA = 5;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final Map<String, String> lookupColumns = new HashMap<String, String>();
	static {
		matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT_ID);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		matcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		matcher.addURI(ContactsContract.AUTHORITY, "data", DATA);

		lookupColumns.put("_id", "contacts._id AS _id");
		lookupColumns.put("display_name", "contacts.display_name AS display_name");
		lookupColumns.put("photo_id", "contacts.photo_id AS photo_id");
		lookupColumns.put("has_phone_number", "contacts.has_phone_number AS has_phone_number");
		// PhoneLookup rows offer only these five columns here; the real PhoneLookup also has type,
		// label, lookup key and more.
		lookupColumns.put("number", "data.data1 AS number");
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts_stub.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Contacts keep only these four columns; the real provider has many more, such as
				// lookup and starred, and naming them in a projection fails here.
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " display_name TEXT, photo_id INTEGER,"
						+ " has_phone_number INTEGER NOT NULL DEFAULT 0)");
				// Data rows point straight at a contact with no raw contacts in between, so a
				// selection on raw_contact_id fails here, unlike in the real provider.
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, data1 TEXT, data15 BLOB)");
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
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor;
		if (selectionArgs == null) {
			selectionArgs = new String[0];
		}
		switch (matcher.match(uri)) {
		case CONTACTS:
			cursor = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case CONTACT_ID:
			cursor = db.query("contacts", projection,
					DatabaseUtils.concatenateWhere("_id = ?", selection),
					DatabaseUtils.appendSelectionArgs(new String[] { uri.getPathSegments().get(1) },
							selectionArgs), null, null, sortOrder);
			break;
		case CONTACT_PHOTO:
			// The row that the contact's photo_id names, as the real provider serves it.
			cursor = db.query("data", projection,
					DatabaseUtils.concatenateWhere(
							"_id = (SELECT photo_id FROM contacts WHERE _id = ?)", selection),
					DatabaseUtils.appendSelectionArgs(new String[] { uri.getPathSegments().get(1) },
							selectionArgs), null, null, sortOrder);
			break;
		case PHONE_LOOKUP:
			cursor = lookup(db, uri.getLastPathSegment(), projection, selection, selectionArgs, sortOrder);
			break;
		case DATA:
			cursor = db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Phone rows whose number matches loosely (PhoneNumberUtils.compare), joined with their
	 * contacts.
	 */
	private Cursor lookup(SQLiteDatabase db, String number, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		List<String> rowIds = new ArrayList<String>();
		Cursor phones = db.query("data", new String[] { "_id", "data1" }, "mimetype = ?",
				new String[] { Phone.CONTENT_ITEM_TYPE }, null, null, null);
		while (phones.moveToNext()) {
			if (PhoneNumberUtils.compare(number, phones.getString(1))) {
				rowIds.add(phones.getString(0));
			}
		}
		phones.close();

		StringBuilder where = new StringBuilder("data._id IN (");
		for (int i = 0; i < rowIds.size(); i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(")");
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("contacts JOIN data ON (data.contact_id = contacts._id)");
		builder.setProjectionMap(lookupColumns);
		return builder.query(db, projection,
				DatabaseUtils.concatenateWhere(where.toString(), selection),
				DatabaseUtils.appendSelectionArgs(rowIds.toArray(new String[0]), selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The real provider refuses inserts on Contacts and builds contacts from raw contacts;
		// here this insert is the only way in, and number and photo are keys that the real
		// provider does not have.
		if (matcher.match(uri) != CONTACTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String number = values.getAsString("number");
		byte[] photo = values.getAsByteArray("photo");
		SQLiteDatabase db = helper.getWritableDatabase();
		long contactId;
		db.beginTransaction();
		try {
			ContentValues contact = new ContentValues();
			contact.put("display_name", values.getAsString("display_name"));
			contact.put("has_phone_number", number != null ? 1 : 0);
			contactId = db.insertOrThrow("contacts", null, contact);

			if (number != null) {
				ContentValues phone = new ContentValues();
				phone.put("contact_id", contactId);
				phone.put("mimetype", Phone.CONTENT_ITEM_TYPE);
				phone.put("data1", number);
				db.insertOrThrow("data", null, phone);
			}
			if (photo != null) {
				ContentValues photoRow = new ContentValues();
				photoRow.put("contact_id", contactId);
				photoRow.put("mimetype", Photo.CONTENT_ITEM_TYPE);
				photoRow.put("data15", photo);
				ContentValues photoId = new ContentValues();
				photoId.put("photo_id", db.insertOrThrow("data", null, photoRow));
				db.update("contacts", photoId, "_id = ?", new String[] { Long.toString(contactId) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		getContext().getContentResolver().notifyChange(contactUri, null);
		return contactUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (matcher.match(uri) != DATA) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = helper.getWritableDatabase().update("data", values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The real provider serves deletes; here every delete throws.
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		switch (matcher.match(uri)) {
		case CONTACTS:
			return Contacts.CONTENT_TYPE;
		case CONTACT_ID:
			return Contacts.CONTENT_ITEM_TYPE;
		default:
			return null;
		}
	}
}

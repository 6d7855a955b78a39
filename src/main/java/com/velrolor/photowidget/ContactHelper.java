/*
 * Static helpers that read and write the device's contacts and call log through the content
 * resolver. Lookups go from a phone number to a contact id, from a URI to an id, a name or a
 * photo-row id, and from an id or URI to a photo stream or bitmap. A bitmap can be written back
 * into a photo data row. Two collectors build lists for the widget: contacts that have both a
 * photo and a phone number and are not yet in the widget's image data, and outgoing calls from the
 * last 90 days. Every query cursor is closed before the method returns.
 */
package com.velrolor.photowidget;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection of contact-related methods
 */
public class ContactHelper {	
	
	/**
	 * Returns the contact id that the phone lookup filter matches for the number, or -1 if nothing
	 * matches.
	 */
	public static long lookupContactId(Context context, String phoneNumber) {		
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = new String[] {
				PhoneLookup._ID,
				PhoneLookup.NUMBER
		};
		
		// -1 is the "not found" result, both when the cursor is null and when it has no rows.
		long contactId = -1;
			
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null) {
			while (cursor.moveToNext()) {				
				int idIndex = cursor.getColumnIndex(PhoneLookup._ID);
				if (idIndex >= 0) {	
					contactId = Long.valueOf(cursor.getString(cursor.getColumnIndex(PhoneLookup._ID)));	
				}
				// Only the first matching row is used, even when the number matches several
				// contacts.
				break;		
			}
		}	
		
		if(cursor != null) {
			cursor.close();	
		}
		
		return contactId;
	}
	
	/**
	 * Builds the Contacts content URI with the id appended as a path segment; for example, id 42
	 * gives the contacts URI ending in /42. No query is run.
	 */
	public static Uri getContactUri(Context context, long contactId) {
		String id = String.valueOf(contactId);
		Uri baseUri = Contacts.CONTENT_URI;
	    Uri dataUri = Uri.withAppendedPath(baseUri, Uri.encode(id));
		return dataUri;
	}
	
	/**
	 * Returns the _id of the contact's photo data row, or 0 when the URI is null, matches nothing,
	 * or the contact has no photo row. It runs two queries.
	 */
	public static int getPhotoId(Context context, Uri uri) {
		String tempContactID = null;
		String where = null;
		Cursor cursor = null;
		int photoID = 0;
		String[] columns = new String[] 
		{
			Data._ID,
			Data.MIMETYPE,
			Data.CONTACT_ID				
		};
	
		if (uri != null)
		{
			// The first query reads the _id column of the URI's first row as the contact id.
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				tempContactID = cursor.getString(cursor.getColumnIndex(RawContacts._ID));				
			}
			if (cursor != null)
				cursor.close();
		}
		
		// The second query finds the data row whose contact id and MIME type match a photo item;
		// its _id is the value that saveContactPhoto takes.
		if(tempContactID != null) {
			where = Data.CONTACT_ID + "='" + tempContactID + "'" + " AND "
					+ Data.MIMETYPE + "=" + "'" + CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

			cursor = context.getContentResolver().query(Data.CONTENT_URI, columns, where, null, null);

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				photoID = cursor.getInt(cursor.getColumnIndex(Data._ID));
			}
			if (cursor != null)
				cursor.close();
		}
		
		return photoID;
	}
	
	/**
	 * Reads the _id of the first row the URI returns; it returns -1 for a null URI, a null cursor
	 * or an empty result.
	 */
	public static long getContactIdFromUri(Context context, Uri uri) {
		String[] projection = new String[] {
				RawContacts._ID
		};
		
		long contactId = -1;
		if(uri == null) {
			return -1;
		}
		
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null) {
			while (cursor.moveToNext()) {				
				int idIndex = cursor.getColumnIndex(RawContacts._ID);
				if (idIndex >= 0) {	
					contactId = Long.valueOf(cursor.getString(cursor.getColumnIndex(RawContacts._ID)));	
				}	
				break;
			}
		}	
		
		if(cursor != null) {
			cursor.close();	
		}
		
		return contactId;
	}
	
	/**
	 * Returns the display name of the first row the URI returns, or null when the URI is null or
	 * there is no row.
	 */
	public static String getDisplayName(Context context, Uri uri) {
		String[] projection = new String[] {
				Contacts.DISPLAY_NAME
		};
		
		String displayName = null;
		if(uri == null) {
			return null;
		}
		
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null) {
			while (cursor.moveToNext()) {
				int nameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
				if (nameIndex >= 0) {	
					displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				}
				break;
			}
		}
		
		if(cursor != null) {
			cursor.close();	
		}
		
		return displayName;
	}
	
	/**
	 * Ids below zero are rejected before any query. Otherwise a photo counts as present when the
	 * high-resolution-preferring photo stream opens; the stream is closed right away.
	 */
	public static Boolean hasContactPhoto(Context context, long contactId) {
		if(contactId < 0) {
			return false;
		}
		
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				contactUri, true);
		
		if (input != null) {
		    try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    return true;
		}
		
		return false;
	}
	
	public static Boolean hasContactPhotoUri(Context context, Uri uri) {
		// A URI whose id lookup gives 0 or -1 counts as having no photo, so no photo stream is
		// opened for it.
		if(getContactIdFromUri(context, uri) <= 0) {
			return false;
		}
		
		InputStream input = null;
		// Any exception while the stream is opened is printed and treated as no photo.
		try {
			input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
					uri, true);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if (input != null) {
		    try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null when no photo stream opens. When size is greater than 0, the decoded photo is
	 * scaled to a size by size square, so 96 gives 96×96. When size is 0 or less, the photo keeps
	 * the size it was decoded at.
	 */
	public static Bitmap getContactPhoto(Context context, Uri uri, int size) {
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				uri, true);		
		
	    Bitmap bitmap = null;
		try {
			if (input != null) {
				if(size > 0) {
					bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(input), size, size, true);
				} else {
					bitmap = BitmapFactory.decodeStream(input);
				}
				
			    input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Does the same as getContactPhoto, but the URI is built from the id, and the stream is closed
	 * before scaling, not after.
	 */
	public static Bitmap getContactPhotoById(Context context, long contactId, int size) {
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				contactUri, true);		
		
		if (input != null) {
			Bitmap photo = BitmapFactory.decodeStream(input);
			// The stream is closed as soon as decoding finishes.
			WidgetUtils.closeQuietly(input);
			if(size > 0) {
				return Bitmap.createScaledBitmap(photo, size, size, true);
			} else {
				return photo;
			}
		}
		
		return null;
	}
	
	/**
	 * Encodes the bitmap as PNG and writes its bytes into the photo column of the data row whose
	 * _id is photoId, as found by getPhotoId.
	 */
	public static void saveContactPhoto(Context context, Bitmap bitmap, int photoId) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		
		ContentValues values = new ContentValues();
		values.put(CommonDataKinds.Photo.PHOTO, bos.toByteArray());
		values.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		// The update affects only the row whose _id equals photoId; if no row matches, nothing is
		// changed.
		context.getContentResolver().update(Data.CONTENT_URI, values, Data._ID
				+ "='" + Integer.toString(photoId) + "'", null);
	}
	
	/**
	 * Collects UsageEntry items for contacts that are not already shown. The last-contacted time
	 * is always 0 and the flag is always true.
	 */
	public static List<UsageEntry> getContactRecords(Context context, WidgetImageManager imageData) {
		List<UsageEntry> contactList = new ArrayList<UsageEntry>();
		long lastContacted = 0;
		
		contactList.clear();	
		
		String[] contactsProjection = new String[] {
				Contacts._ID,
				Contacts.PHOTO_ID,
				Contacts.HAS_PHONE_NUMBER,
		};
		
		Uri contactsUri = Contacts.CONTENT_URI;			
		Cursor cursor = context.getContentResolver().query(contactsUri, contactsProjection, null, null, null);
	
		while (cursor.moveToNext()) {				
			// A contact is kept only when its PHOTO_ID is not null, its HAS_PHONE_NUMBER is "1",
			// and imageData.indexOfId returns a negative value for it.
			if(cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_ID)) != null) {
				if(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
					long contactId = Long.valueOf(cursor.getString(cursor.getColumnIndex(Contacts._ID)));
					if(imageData.indexOfId(contactId) < 0) {
						contactList.add(new UsageEntry(contactId, lastContacted, true));
					}
				}
			} 
			
		}
		
		cursor.close();	
		
		return contactList;
	}	
	
	public static RecordList getRecentCalls(Context context) {	
		RecordList records = new RecordList();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		
		int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
		int date = cursor.getColumnIndex(CallLog.Calls.DATE);
		int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
		
		while (cursor.moveToNext()) {
			// Only outgoing calls are kept, and among them only calls at most 90 days old. That
			// limit is 3600L*24*90*1000 = 7,776,000,000 ms; the long literal keeps this product
			// from overflowing an int.
			if(Integer.parseInt(cursor.getString(type)) == CallLog.Calls.OUTGOING_TYPE) {
				// display record in 90 days
				if(System.currentTimeMillis() - Long.valueOf(cursor.getString(date)) < 3600L * 24 * 90 * 1000) {
					// Each qualifying call adds its number and its time in milliseconds to the
					// RecordList, in the order the call log returns them.
					records.addRecord(cursor.getString(number), Long.valueOf(cursor.getString(date)));
				}
			}
		}
		
		cursor.close();
		
		return records;
	}
}

/*
 * Stand-in for the device's media provider (authority "media"), which the Robolectric host lacks.
 * It serves only what the framework calls when an app targeting SDK 29 or lower hands a file://
 * camera output to another app: the "scan_file" call answers a content Uri for that file, and
 * opening that Uri reads or writes the file itself.
 */
package com.velrolor.photowidget.devicestub;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStubProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			throw new UnsupportedOperationException("Not served: " + method);
		}
		Bundle out = new Bundle();
		// The answer reuses the file's path as the Uri's path; the real provider answers with a
		// Uri for a media row id.
		out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT).authority(MediaStore.AUTHORITY)
				.path(arg).build());
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(new File(uri.getPath()),
				ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Queries, inserts, updates, deletes and getType all throw here, where the real media
		// provider serves them.
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not served: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not served: " + uri);
	}
}

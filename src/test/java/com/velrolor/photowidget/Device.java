/*
 * Prepares the device the tests share. start() marks storage mounted, registers
 * ContactsStubProvider, CallLogStubProvider and MediaStubProvider under the platform authorities,
 * and resets the app's static state. The add methods then insert rows through the content
 * resolver, so those providers receive them; tests call start() before adding anything.
 */
package com.velrolor.photowidget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.velrolor.photowidget.devicestub.CallLogStubProvider;
import com.velrolor.photowidget.devicestub.ContactsStubProvider;
import com.velrolor.photowidget.devicestub.MediaStubProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * The test device: SD card mounted, the contacts, call-log and media stand-ins registered, and the app's
 * shared state as a new process has it.
 */
class Device {

	/**
	 * Besides registering the providers, this puts every static field of WidgetClass and of both
	 * widget providers back to its starting value. That way no page, file list, page index or
	 * alarm flag set by an earlier test carries over.
	 */
	static void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogStubProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(MediaStubProvider.class, MediaStore.AUTHORITY);
		WidgetClass.pages.clear();
		WidgetClass.iconState = new IconState();
		WidgetClass.obsoleteFiles.clear();
		WidgetClass.keptFiles.clear();
		WidgetClass.restoredTags.clear();
		WidgetClass.currentPage = 0;
		WidgetClass.widgetFlagG = -1;
		WidgetClass.cellSize = 0;
		PhotoContactWidgetProvider4x4.pageIndex = 0;
		PhotoContactWidgetProvider4x5.pageIndex = 0;
		PhotoContactWidgetProvider4x4.alarmActive = false;
		PhotoContactWidgetProvider4x5.alarmActive = false;
	}

	/** A contact with a number and, when color is not 0, a photo of that colour. */
	static Uri addContact(Context context, String name, String number, int color) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("number", number);
		// A colour of 0 leaves the photo key out, so the contact is added without a photo.
		if (color != 0) {
			values.put("photo", png(color));
		}
		// The returned Uri ends in the new contact's id, which tests read with
		// ContentUris.parseId.
		return context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
	}

	static void addCall(Context context, String number, long date, int type) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/**
	 * Encodes a 60 by 60 bitmap of one colour as PNG. Because PNG is lossless, any pixel decoded
	 * from these bytes equals that colour exactly, which the colour assertions rely on.
	 */
	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

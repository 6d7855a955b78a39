/*
 * Seeds two contacts and three calls through the content resolver, then checks what ContactHelper
 * reads back from them. It covers the recent-call list, matching a number to a contact, the
 * has-photo flag, reading a photo, and writing a new photo under an existing photo id.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ContactHelper on the contacts and call-log stand-ins, filled through the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactHelperOnProviderTest {

	@Test
	public void readsRecentCallsLooksUpNumbersAndReadsAndWritesPhotos() {
		Context context = RuntimeEnvironment.getApplication();
		Device.start();
		Uri ann = Device.addContact(context, "Ann", "555-0100", Color.RED);
		Uri bob = Device.addContact(context, "Bob", "555-0199", 0);
		long now = System.currentTimeMillis();
		Device.addCall(context, "5550100", now - 1000, CallLog.Calls.OUTGOING_TYPE);
		Device.addCall(context, "5550199", now - 2000, CallLog.Calls.INCOMING_TYPE);
		// The 100L keeps the product a long. 100 days is 8,640,000,000 ms, beyond the int range,
		// so an int product would overflow.
		Device.addCall(context, "5550199", now - 100L * 24 * 3600 * 1000, CallLog.Calls.OUTGOING_TYPE);

		// Only Ann's outgoing call counts. Bob's recent call is incoming, and his outgoing call is
		// 100 days old.
		RecordList calls = ContactHelper.getRecentCalls(context);
		assertEquals(1, calls.records.size());
		assertEquals("5550100", calls.records.get(0).key);

		assertEquals(ContentUris.parseId(ann), ContactHelper.lookupContactId(context, "5550100"));
		// The stored number is 555-0199, so this lookup expects punctuation and spaces to be
		// ignored. A number with no match yields -1.
		assertEquals(ContentUris.parseId(bob), ContactHelper.lookupContactId(context, "(555) 0199"));
		assertEquals(-1, ContactHelper.lookupContactId(context, "5550000"));

		assertTrue(ContactHelper.hasContactPhoto(context, ContentUris.parseId(ann)));
		assertFalse(ContactHelper.hasContactPhoto(context, ContentUris.parseId(bob)));
		// Device.png makes 60 by 60 pictures, so (30, 30) is the middle pixel.
		assertEquals(Color.RED, ContactHelper.getContactPhoto(context, ann, 0).getPixel(30, 30));

		int photoId = ContactHelper.getPhotoId(context, ann);
		Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		// getPhotoId gives the id of Ann's photo row, and saveContactPhoto replaces the picture
		// stored under that id.
		ContactHelper.saveContactPhoto(context, blue, photoId);
		Bitmap saved = ContactHelper.getContactPhoto(context, ann, 0);
		// The saved photo keeps the 20-pixel size of the bitmap written, not the 60-pixel size of
		// the first one.
		assertEquals(20, saved.getWidth());
		assertEquals(Color.BLUE, saved.getPixel(10, 10));
		// Bob was added without a photo, so his photo id is 0.
		assertEquals(0, ContactHelper.getPhotoId(context, bob));
	}
}

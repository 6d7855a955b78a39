/*
 * Holds one contact row for the picker list: the owning picker, a thumbnail, a title, an icon file
 * name and a contact URI.
 */
package com.velrolor.photowidget;

import android.graphics.Bitmap;
import android.net.Uri;

public class ContactEntry {
	/**
	 * The picker that created the entry.
	 */
	final PuzzleContact owner;
	protected String title;
	protected String iconFile;
	protected Uri contactUri;
	protected Bitmap thumbnail;
	
	public ContactEntry(PuzzleContact activity, Bitmap thumbnail,
			String title, String iconFile, Uri contactUri) {
		this.owner = activity;
		this.thumbnail = thumbnail;
		this.title = title;
		this.iconFile = iconFile;
		this.contactUri = contactUri;
	}
}

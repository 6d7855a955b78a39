/*
 * Holds a picture URI, a name and a group index, and writes them to a Parcel as two strings
 * followed by an int. A null URI or name is written as an empty string and read back as null, so
 * an empty name also comes back as null.
 */
package com.velrolor.photowidget;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class item_widget implements Parcelable {

	public Uri uri = null;

	public String name = null;

	public int index;

	/**
	 * index is the group index.
	 */
	public item_widget(Uri uri, String name, int index) {
		this.uri = uri;
		this.name = name;
		this.index = index;

	}

	public item_widget(Parcel in) {
		readFromParcel(in);
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		String its_uri = in.readString();
		if (its_uri.equals("")) {
			this.uri = null;
		} else {
			this.uri = Uri.parse(its_uri);
		}

		String its_name = in.readString();
		if (its_name.equals("")) {
			this.name = null;
		} else {
			this.name = its_name;
		}

		// Fields are read in the same order writeToParcel writes them, so changing the order in
		// one method breaks the other.
		this.index = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		if (this.uri == null) {
			out.writeString("");
		} else {
			out.writeString(this.uri.toString());
		}

		if (this.name == null) {
			out.writeString("");
		} else {
			out.writeString(this.name);
		}

		out.writeInt(this.index);
	}

	/**
	 * Parcelable needs this static CREATOR field, which builds each item through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<item_widget> CREATOR = new ItemWidgetCreator();
}

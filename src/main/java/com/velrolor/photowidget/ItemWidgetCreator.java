/*
 * Rebuilds item_widget objects from a Parcel: the untyped createFromParcel and newArray delegate
 * to the typed readItem and newItemArray.
 */
package com.velrolor.photowidget;

import android.os.Parcel;
import android.os.Parcelable;

class ItemWidgetCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readItem(in);
	}

	public item_widget readItem(Parcel in) {
		return new item_widget(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}

	public item_widget[] newItemArray(int size) {
		return new item_widget[size];
	}
}

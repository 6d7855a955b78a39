/*
 * Relays change and invalidation events from an observed data set to the wrapped DragSortAdapter,
 * so observers of that adapter hear them too.
 */
package com.velrolor.photowidget;

import android.database.DataSetObserver;

class DataSetForwarder extends DataSetObserver {

	final DragSortAdapter target;
	
	DataSetForwarder(DragSortAdapter adapter){
		target = adapter;
	}
	@Override
	public void onChanged() {
		target.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		target.notifyDataSetInvalidated();
	}

}

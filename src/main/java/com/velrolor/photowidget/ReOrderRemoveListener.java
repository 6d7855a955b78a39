package com.velrolor.photowidget;

/**
 * Removes the item only. It neither notifies the adapter nor sets saving.
 */
class ReOrderRemoveListener implements RemoveListener {
	final ReOrder reorder;
	ReOrderRemoveListener(ReOrder order) {
        reorder = order;
    }
	
	@Override
	public void remove(int index) {
		reorder.adapter.removeItem(index);
	}
}

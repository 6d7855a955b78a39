package com.velrolor.photowidget;

/**
 * Removes the item and sets changed, so OK returns the changed list; the list view notifies the
 * adapter.
 */
class ReOrderRemoveListener implements RemoveListener {
	final ReOrder reorder;
	ReOrderRemoveListener(ReOrder order) {
        reorder = order;
    }
	
	@Override
	public void remove(int index) {
		reorder.adapter.removeItem(index);
		reorder.changed = true;
	}
}

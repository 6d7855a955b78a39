package com.velrolor.photowidget;

/**
 * Moves the item at from to index to. For example, moving from 1 to 3 turns [A,B,C,D] into
 * [A,C,D,B].
 */
class ReOrderMoveListener implements DragListener {
	final ReOrder reorder;
	ReOrderMoveListener(ReOrder order) {
        reorder = order;
    }
	
	@Override
	public void drag(int from, int to) {
		item_widget item = reorder.adapter.getItemAt(from);
		reorder.adapter.notifyDataSetChanged();
		reorder.adapter.removeItem(from);
		reorder.adapter.insertItem(item, to);    		    		
		reorder.changed = true;
	}	
}

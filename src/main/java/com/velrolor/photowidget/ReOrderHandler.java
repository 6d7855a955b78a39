/*
 * Runs the reorder screen's updates on the handler's thread. Message 0 refreshes the adapter and
 * dismisses the loading dialog. Message 1 reads "position" and "type" from its data: type 0
 * deletes the item at that position, and type 1 inserts an empty item there. Both types mark the
 * list as changed.
 */
package com.velrolor.photowidget;

import android.os.Handler;
import android.os.Message;

class ReOrderHandler extends Handler {
    final ReOrder reorder;
	ReOrderHandler(ReOrder order) {
        super();
        reorder = order;
    }
	
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
		case 0: // load done
			reorder.adapter.notifyDataSetChanged();
			reorder.loadingDialog.dismiss();
			break;
		case 1: // deletion/insertion
			int index = msg.getData().getInt("position");
			int type = msg.getData().getInt("type");
			switch(type) {
			case 0: //delete
				ReOrder.items.remove(index);
				reorder.adapter.notifyDataSetChanged();
				// Setting changed makes OK return the changed list.
				reorder.changed = true;
				break;
			case 1: //insert
				// The inserted item_widget has a null URI and a null name, so OrderAdapter shows
				// it with no text and no icon.
				ReOrder.items.add(index, new item_widget(null, null, 0));
				reorder.adapter.notifyDataSetChanged();
				reorder.changed = true;
				break;
			}
			break;
		default:
			break;
        }
    }
}

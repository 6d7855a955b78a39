/*
 * Calls saveIcons on the reorder screen, then sends message 0, so the handler refreshes the list
 * and dismisses the loading dialog.
 */
package com.velrolor.photowidget;

import android.os.Message;

class ReOrderLoader implements Runnable {
	final ReOrder reorder;
	ReOrderLoader(ReOrder order) {
        reorder = order;
    }
	
    @Override
    public void run() { 
    	reorder.saveIcons();
    	Message msg = new Message(); 
    	msg.what = 0;
    	reorder.handler.sendMessage(msg);
    }
}

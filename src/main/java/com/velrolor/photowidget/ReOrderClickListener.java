package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * OK returns ReOrder.items as the "Contacts" parcelable list only when changed is set. Otherwise it
 * finishes without setting a result.
 */
class ReOrderClickListener implements View.OnClickListener {
	final ReOrder reorder;
	ReOrderClickListener(ReOrder order) {
        reorder = order;
    }
	
	@Override
	public void onClick(View view) {
		if(view == reorder.okView) {
			if(reorder.changed) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("Contacts", ReOrder.items);
				intent.putExtras(bundle);
				reorder.setResult(Activity.RESULT_OK, intent);
			}
			reorder.finish();
		} 
	}
}

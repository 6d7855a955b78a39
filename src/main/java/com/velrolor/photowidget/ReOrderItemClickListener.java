/*
 * Opens a two-choice dialog for the tapped row. The delete and insert labels come in that order,
 * each paired with an icon from WidgetActivity.iconList. The reorder handler, the value 1 and the
 * row index are passed on; the delete-then-insert order matches the type values ReOrderHandler
 * treats as delete (0) and insert (1).
 */
package com.velrolor.photowidget;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ReOrderItemClickListener implements AdapterView.OnItemClickListener {
	final ReOrder reorder;
	ReOrderItemClickListener(ReOrder order) {
        reorder = order;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
		final String[] items = {
				reorder.getResources().getString(R.string.delete_item), 
				reorder.getResources().getString(R.string.insert_item)};
		
		List<IconItem> imageItems = new ArrayList<IconItem>();
		imageItems.clear();
		imageItems.add(WidgetActivity.iconList.get(13));
		imageItems.add(WidgetActivity.iconList.get(14));
		WidgetUtils.showListDialog(reorder, R.string.app_name, R.drawable.icon256, Arrays.asList(items), 
				imageItems, WidgetActivity.iconUnit, true, reorder.handler, 1, index);
	}
}

/*
 * Handles a tap in the contact picker list. It returns the chosen contact URI as the "uri" extra.
 * It copies the row's icon from the picker's icon directory into WidgetClass.filesDirPath under a
 * new name built from uptime milliseconds plus ".png", and returns that name as "icon". It then
 * sets RESULT_OK and finishes the picker.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ContactPickListener implements AdapterView.OnItemClickListener {
	final PuzzleContact activity;
	ContactPickListener(PuzzleContact act) {
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if(PuzzleContact.items.get(position).contactUri != null) {
			intent.putExtra("uri", PuzzleContact.items.get(position).contactUri.toString());
		}
		
		if(PuzzleContact.items.get(position).iconFile != null) {
			File icon = new File(activity.iconDir + "/" + PuzzleContact.items.get(position).iconFile);
			String tempName = Long.toString(SystemClock.uptimeMillis()) + ".png";
			WidgetUtils.copyFile(icon, new File(WidgetClass.filesDirPath + "/" + tempName));
			intent.putExtra("icon", tempName);
		}
		
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

package com.velrolor.photowidget;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dispatches clicks on the activity's five icon views.
 */
class TabClickListener implements View.OnClickListener {

	/**
	 * A reference to the activity instance invoking this listener.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new tab click listener instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	TabClickListener(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View src) {
		// Views are matched by identity against iconViews entries 0 to 4. Any other view is
		// ignored.
		if (src == this.activity.iconViews.get(0)) {
			this.activity.openTemplate();
		} else if (src == this.activity.iconViews.get(1)) {
			// If the SD card is available, show the backup/restore options.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String[] labels = {
						this.activity.getResources().getString(
								R.string.backup_message),
						this.activity.getResources().getString(
								R.string.restore_message) };
				List<IconItem> items = new ArrayList<IconItem>();
				items.clear();
				// iconList entries 5 and 6 pair with the two labels in order, backup first. The
				// handler and code 18 go to the dialog.
				items.add(WidgetActivity.iconList.get(5));
				items.add(WidgetActivity.iconList.get(6));
				WidgetUtils.showListDialog(this.activity,
						R.string.option_backup, R.drawable.icon_br,
						Arrays.asList(labels), items, WidgetActivity.iconUnit,
						true, activity.messageHandler, 18, 0);
			} else {
				// Without mounted external storage only a toast is shown, and no dialog opens.
				Toast.makeText(
						this.activity.getApplicationContext(),
						this.activity.getApplicationContext().getResources()
								.getText(R.string.toast_no_sdcard),
						Toast.LENGTH_SHORT).show();
			}
		} else if (src == this.activity.iconViews.get(2)) {
			this.activity.openSetup();
		} else if (src == this.activity.iconViews.get(3)) {
			this.activity.openReorder();
		} else if (src == this.activity.iconViews.get(4)) {
			this.activity.handleBackPress();
		}
	}

}

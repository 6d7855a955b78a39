/*
 * Dispatches message codes from the activity's dialogs, tasks and loaders to UI actions, one case
 * per msg.what. Several cases read an int under the key "type", which WidgetUtils.buildMessage
 * stores. The cases share state: activity fields such as state, selectedIndex and loadingDialog,
 * and WidgetClass statics such as pages, currentPage and iconState, whose dirty flag marks changed
 * icons. Unknown codes do nothing before the base Handler is called.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;

class MessageHandler extends Handler {

	final WidgetActivity activity;

	MessageHandler(WidgetActivity wa) {
		activity = wa;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Broadcasts ActivityUpdate, then sets RESULT_OK with the widget id under
		// EXTRA_APPWIDGET_ID before closing the loading dialog and offering the next choice.
		case 0:
			WidgetClass.broadcastAction(activity.appContext, activity.contextHolder,
	        		"ActivityUpdate");
			Intent result = new Intent();
			result.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
			activity.setResult(Activity.RESULT_OK, result);
			activity.loadingDialog.dismiss();
			activity.showAddOrUninstallDialog();
			break;
		// Codes 13 and 15 show an alert with only an OK button, whose listener is given code 16,
		// the code this handler answers by finishing the activity.
		case 13:
		case 15:
			activity.loadingDialog.dismiss();
			WidgetUtils.showAlertDialog(activity, R.string.authenticate_fail,
					new BitmapDrawable(WidgetUtils.decodeScaledResource(
							activity, R.drawable.icon_attention,
							activity.iconUnit, activity.iconUnit)),
							R.string.try_again, true,
							false, activity.messageHandler, 16, 1, -1);
			break;
		case 2:
			// When icons changed, pages are rebuilt from stored items and each file named in
			// keptFiles under filesDirPath is deleted before the import starts.
			if (WidgetClass.iconState.dirty) {
				WidgetClass.pages.clear();
				WidgetClass.loadItems(activity.appContext, activity.appContext);
				for (int i=0; i < WidgetClass.keptFiles.size(); i++) {
					File wFile = new File(WidgetClass.filesDirPath + "/" + WidgetClass.keptFiles.get(i));
					if (wFile.exists()) {
						wFile.delete();
					}
				}
			}
			activity.startImportLoad(activity, 0);
			break;
		case 3:
			activity.loadingDialog.dismiss();
			Toast.makeText(activity.getApplicationContext(),
					activity.getApplicationContext().getResources()
					.getText(R.string.toast_Backup_Ok) + "\n" +
							activity.backupPath, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			activity.loadingDialog.dismiss();
			Toast.makeText(activity.getApplicationContext(),
					activity.getApplicationContext().getResources()
					.getText(R.string.toast_Backup_Fail), Toast.LENGTH_SHORT)
					.show();
			break;
		// Codes 5 to 8 each show one restore outcome through showLoadError, the success text
		// included.
		case 5:
			activity.showLoadError(activity.getString(R.string.toast_Restore_Ok));
			break;
		case 6:
			activity.showLoadError(activity.getString(R.string.toast_Restore_Error));
			break;
		case 7:
			activity.showLoadError(activity.getString(R.string.toast_Restore_Fail));
			break;
		case 8:
			activity.showLoadError(activity.getString(R.string.toast_Restore_Wrong));
			break;
		case 9:
			activity.state = 1;
			break;
		case 10:
			int photoChoice = msg.getData().getInt("type");
			// The "type" value picks the photo source; cases 0, 1 (with storage mounted) and 3
			// leave state alone, and the others set it to 1.
			switch (photoChoice) {
			case 0:
				activity.pickFromAlbum();
				break;
			case 1:
				String state = Environment.getExternalStorageState();
				// The camera needs mounted external storage; an old file at cameraPath is deleted
				// first, and this break leaves only the inner switch.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File imagePath = new File(activity.cameraPath);
					if (imagePath.exists()) {
						imagePath.delete();
					}
					activity.takePhoto();
					break;
				}
				Toast.makeText(activity.getApplicationContext(),
						activity.getApplicationContext().getResources()
						.getText(R.string.toast_no_sdcard), Toast.LENGTH_SHORT)
						.show();
				activity.state = 1;
				break;
			case 2:
				WidgetUtils.showGridDialog(activity, R.string.default_gallery,
						R.drawable.icon_head, R.drawable.icon_head00,
						18, activity.iconUnit, true,
						activity.messageHandler, 19, 0);
				activity.state = 1;
				break;
			case 3:
				activity.openFacebook();
				break;
			case 4:
				// Names the copy by uptime, e.g. 123456 ms gives "123456.png", and saves the
				// selected item's contact photo there as PNG.
				String fileName = Long.toString(SystemClock.uptimeMillis()) + ".png";
				WidgetClass.pages.get(WidgetClass.currentPage).items.get(activity.selectedIndex).setName(fileName);
				WidgetUtils.saveBitmap(ContactHelper.getContactPhoto(activity, WidgetClass.pages
						.get(WidgetClass.currentPage).items.get(activity.selectedIndex).getUri(), 0),
						new File(WidgetClass.filesDirPath + "/" + fileName),
						"png");
				activity.refreshIcon(WidgetClass.currentPage, activity.selectedIndex);
				WidgetClass.iconState.dirty = true;
				activity.state = 1;
				break;
			case -1:
				activity.refreshIcon(WidgetClass.currentPage, activity.selectedIndex);
				WidgetClass.iconState.dirty = true;
				activity.state = 1;
				break;
			}
			break;
		case 19:
			// An existing name is queued in obsoleteFiles before being replaced by "head" plus the
			// index, e.g. 3 gives "head3".
			int selectedAvatar = msg.getData().getInt("type");
			if (WidgetClass.pages.get(WidgetClass.currentPage).items
					.get(activity.selectedIndex).getName() != null) {
				WidgetClass.obsoleteFiles.add(
						WidgetClass.pages.get(WidgetClass.currentPage).items.get(activity.selectedIndex).getName());
			}
			WidgetClass.pages.get(WidgetClass.currentPage).items
					.get(activity.selectedIndex)
					.setName("head" + selectedAvatar);
			// The index is added to R.drawable.icon_head00, the first drawable the case-10 grid
			// shows, so the avatar drawables must have consecutive resource ids.
			Bitmap headBitmap = BitmapFactory.decodeResource(
					activity.getResources(),
					selectedAvatar + R.drawable.icon_head00);
			if (WidgetClass.pages.get(WidgetClass.currentPage).items
					.get(activity.selectedIndex).getUri() != null) {
				int contactId = ContactHelper.getPhotoId(activity,
						WidgetClass.pages.get(WidgetClass.currentPage).
						items.get(activity.selectedIndex).getUri());
				// The contact is written only when the item has a uri and a nonzero photo id; only
				// then are icons marked dirty and unsaved.
				if (contactId != 0) {
					ContactHelper.saveContactPhoto(activity, headBitmap, contactId);
					WidgetClass.iconState.dirty = true;
					WidgetClass.iconState.saved = false;
				}
			}
			activity.state = 1;
			activity.refreshIcon(WidgetClass.currentPage, activity.selectedIndex);
			break;
		case 11:
			int slotChoice = msg.getData().getInt("type");
			switch (slotChoice) {
			case -1:
				activity.state = 1;
				break;
			case 0:
				// With the companion installed, the contact menu is shown instead of the direct
				// phone-book picker.
				if (WidgetClass.isCompanionInstalled(activity.getApplicationContext())) {
					activity.showContactMenu();
					break;
				} else {
					activity.pickFromPhoneBook();
				}
				break;
			case 1:
				activity.showPhotoMenu();
				break;
			case 2:
				activity.showDeleteDialog();
				break;
			case 3:
				activity.resetIcon(WidgetClass.currentPage, activity.selectedIndex);
				break;
			}
			break;
		case 14:
			activity.loadingDialog.dismiss();
			WidgetClass.widgetFlagG = 1;
			activity.startLoad();
			break;
		case 16:
			activity.finish();
			break;
		case 17:
			int exitState = msg.getData().getInt("type");
			// Type 1 opens the system uninstall screen for the package in the URI, with request
			// code 17; any other type just finishes.
			if (exitState == 1) {
				Uri packageURI = Uri.parse("package:com.velrolor.pcwf");
				Intent removeIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				activity.startActivityForResult(removeIntent, 17);
				break;
			}
			activity.finish();
			break;
		case 18:
			switch (msg.getData().getInt("type")) {
			case 0:
				activity.openFileBrowser(true);
				break;
			case 1:
				activity.openFileBrowser(false);
				break;
			}
			break;
		case 20:
			// The widget view is built before the loading dialog closes and pages are set up; if
			// loaded pages hold photos, icons are marked dirty and unsaved and an OK-only notice
			// appears with no handler.
			activity.setupWidgetView();
			activity.loadingDialog.dismiss();
			activity.setupPages();
			if (activity.pageLoaded) {
				if (activity.pageLoader.itemStore.countWithPhoto() > 0) {
					WidgetClass.iconState.dirty = true;
					WidgetClass.iconState.saved = false;
					WidgetUtils.showAlertDialog(activity, R.string.app_name,
							new BitmapDrawable(WidgetUtils.decodeScaledResource(
									activity, R.drawable.icon256, activity.iconUnit,
									activity.iconUnit)), R.string.change_photo,
									true, false,
									null, -1, 1, 2);
				}
			}
			break;
		}
		super.handleMessage(msg);
		return;
	}

}

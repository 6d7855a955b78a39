/*
 * Lets the user reorder, remove or pick widget entries passed in the "Contacts" extra, using a
 * drag-sort list whose drop, remove, speed and click callbacks live in separate listener classes.
 * A ReOrderLoader runs on a background thread while a progress dialog is shown. saveIcons copies
 * each entry's icon into iconDir as a PNG of iconUnit square.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ReOrder extends Activity {
	/**
	 * Computed once when the class is initialized, so it keeps the WidgetClass.iconDirPath value
	 * of that moment.
	 */
	static String iconDir = WidgetClass.iconDirPath + "/" + "icon";

	OrderAdapter adapter;
	LoadingDialog loadingDialog;
	TextView okView;
	private DragSortListView listView;
	private TextView titleView;
	/**
	 * Static, so the list outlives this activity instance.
	 */
	protected static ArrayList<item_widget> items = new ArrayList<item_widget>();
	boolean changed = false;
	Handler handler = new ReOrderHandler(this);
	private DragListener dropListener = new ReOrderMoveListener(this);
	private RemoveListener removeListener = new ReOrderRemoveListener(this);
	private SpeedCurve speedCurve = new ReOrderScaleFunction(this);	
	private View.OnClickListener okClickListener = new ReOrderClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ReOrderItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reorder);

		// Dialog and header sizes scale with iconUnit: with iconUnit 96, the dialog size argument
		// is 144.
		loadingDialog = WidgetUtils.createProgressDialog(this, 0, null, 0, WidgetActivity.iconUnit*3/2);
		loadingDialog.show();
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.getLayoutParams().height = WidgetActivity.iconUnit;
		titleView.setText (R.string.app_name);
		titleView.setTextColor(Color.BLACK);
		okView = (TextView)findViewById(R.id.tvOk);
		okView.getLayoutParams().height = WidgetActivity.iconUnit;
		okView.setOnClickListener(okClickListener);
		listView = (DragSortListView) findViewById(R.id.list);

		Bundle extras = getIntent().getExtras();
		// A launch with no extras fails here, because getExtras returns null.
		items = extras.getParcelableArrayList("Contacts");

		adapter = new OrderAdapter(this , items, WidgetActivity.iconUnit);
		listView.setAdapter(adapter);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
		listView.setSpeedCurve(speedCurve);
		listView.setOnItemClickListener(itemClickListener);
		startLoading();
	}

	/**
	 * Writes each entry's icon into iconDir as a PNG scaled to iconUnit square. Icons already
	 * present are skipped, and so are entries with a null name. Names starting with "head" are
	 * decoded from built-in drawables, using the number after "head" as the offset. Other names
	 * are read from filesDirPath and skipped if that file is missing.
	 */
	public void saveIcons() {
		File iconDirFile = new File(iconDir);
		if(!iconDirFile.exists()) {
			iconDirFile.mkdirs();
		}

		if(!items.isEmpty()) {
			for(item_widget item : items) {
				if(item.name != null) {
					File iconFile = new File(WidgetClass.filesDirPath + "/" + item.name);
					File newIconFile = new File(iconDir + "/" + item.name);
					// A "head" entry whose target already exists falls to the else branch, where
					// the exists check skips it too. The suffix must be numeric: "head3" loads
					// icon_head00 + 3, while "headX" makes parseInt throw.
					if(item.name.startsWith("head")==true && newIconFile.exists() == false) {
						Log.i("PhCoWidget#vwxyz","icon="+newIconFile.getPath());
						Log.i("PhCoWidget#vwxyz","head="+Integer.parseInt(item.name.substring("head".length())));
						// built-in head images are consecutive drawable resources starting at icon_head00
						Bitmap bitmap = WidgetUtils.decodeScaledResource(this, Integer.parseInt(item.name.substring("head".length())) + R.drawable.icon_head00, WidgetActivity.iconUnit, WidgetActivity.iconUnit);
						WidgetUtils.saveBitmap(bitmap, newIconFile, "png");
					} else {
						if(iconFile.exists() && newIconFile.exists() == false) {
							Bitmap bitmap = WidgetUtils.decodeScaledFile(this, true, iconFile.getPath(), WidgetActivity.iconUnit, WidgetActivity.iconUnit );
							WidgetUtils.saveBitmap(bitmap, newIconFile, "png");				
						}
					}
				}
			}
		}
	}

	/**
	 * The loader runs off the UI thread, and the dialog is shown before it starts.
	 */
	public void startLoading() {
		loadingDialog.show();
		Thread thread = new Thread(new ReOrderLoader(this));
		thread.start();
	}
}

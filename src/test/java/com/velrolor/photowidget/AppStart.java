/*
 * Drives the app on Robolectric from seeded device data through both widgets to the editor, saving
 * each view it draws as a PNG. The pages are built and saved first, so the providers and the
 * editor read the same stored layout. The two widgets are then created and drawn. Last, the editor
 * is started and the main looper runs until its licence dialog appears.
 */
package com.velrolor.photowidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric as a user would: a device with a few contacts, calls and photos
 * and a mounted SD card, both widgets added to the home screen, then the editor. Each screen it
 * shows is written to target/screens/. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * With a width, the view is measured and laid out at exactly width x height; with 0 it is
	 * drawn at its current size, as the editor's decor view already has one after setup.
	 */
	static void picture(View view, int width, int height, String name) throws Exception {
		if (width > 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// A white background keeps the view's transparent parts from coming out transparent in the
		// PNG.
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		File folder = new File("target/screens");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(folder, name + ".png").getAbsolutePath());
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device.start();
		String[] names = { "Ann", "Bob", "Cid", "Dee", "Eve", "Fay" };
		int[] colors = { Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN, 0 };
		for (int k = 0; k < names.length; k++) {
			// Contact k gets number 555000k and a call made k hours ago, so each call has its own
			// time.
			Device.addContact(app, names[k], "555000" + k, colors[k]);
			Device.addCall(app, "555000" + k, System.currentTimeMillis() - k * 3600000L,
					CallLog.Calls.OUTGOING_TYPE);
		}
		// pages as the editor saves them after its first start
		WidgetUtils.initMetrics(app);
		WidgetClass.initLayouts(WidgetClass.layoutTemplates);
		WidgetClass.filesDirPath = app.getFilesDir().getAbsolutePath();
		WidgetClass.iconDirPath = android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/" + app.getPackageName() + "/files/";
		new File(WidgetClass.iconDirPath).mkdirs();
		new WidgetSlotManager(app).applyGroups();
		WidgetClass.saveItems(app);

		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Views are rebuilt on every update, so getViewFor shows what the last updateAppWidget
		// sent.
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		int small = shadowOf(manager).createWidget(PhotoContactWidgetProvider4x4.class, R.layout.widget_page);
		int large = shadowOf(manager).createWidget(PhotoContactWidgetProvider4x5.class, R.layout.widget_page);
		picture(shadowOf(manager).getViewFor(small), 300, 340, "widget_4x4");
		picture(shadowOf(manager).getViewFor(large), 300, 420, "widget_4x5");

		WidgetActivity editor = Robolectric.buildActivity(WidgetActivity.class).setup().get();
		picture(editor.getWindow().getDecorView(), 0, 0, "editor_start");
		// Waits for the dialog for up to 200 rounds, each running the looper 50 ms and sleeping 10
		// ms. If no dialog appears, refusal is null and getWindow throws.
		for (int k = 0; k < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		Dialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		picture(refusal.getWindow().getDecorView(), 300, 200, "editor_licence_refused");
	}
}

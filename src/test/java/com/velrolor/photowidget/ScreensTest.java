/*
 * Drives the Template, Setup, Frame and About screens with clicks and grid taps, and checks what
 * they show and return. setUp stores frame 2, empty slots on and 3 pages in SetupParam, and sets
 * WidgetActivity.iconUnit from WidgetUtils.initMetrics, so Setup starts from known values. A
 * screen started for a result is rebuilt from its recorded intent, and its result is handed back
 * to the caller with receiveResult.
 */
package com.velrolor.photowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Template, Setup, Frame and About screens as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Stored settings: frame 2, empty slots shown, 3 pages.
		app.getSharedPreferences("SetupParam", Context.MODE_PRIVATE).edit()
				.putInt("PhotoFrame", 2).putBoolean("EmptyItem", true).putInt("PageCount", 3).commit();
		WidgetActivity.iconUnit = WidgetUtils.initMetrics(app);
	}

	private static int shownResId(ImageView view) {
		// Reads which drawable resource the image was created from, so the test can tell frame2
		// from frame3.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	// Taps a grid cell as a user does and returns the started screen's result.
	private static ShadowActivity tapCell(Activity activity, GridView grid, int position) {
		// The cell's own view is passed as a real tap would. The screen must finish at once, after
		// which its shadow holds the result.
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertTrue(activity.isFinishing());
		return shadowOf(activity);
	}

	@Test
	public void templateShowsSixPreviewsAndReturnsTappedIndex() {
		Template template = Robolectric.buildActivity(Template.class).setup().get();
		GridView grid = (GridView) template.findViewById(R.id.GridView01);
		// GridView creates its cells during layout, which runs when the main looper idles, so the
		// child count is right only after this.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(6, grid.getChildCount());
		for (int k = 0; k < 6; k++) {
			assertTrue(((ImageView) grid.getChildAt(k)).getDrawable() != null);
		}
		ShadowActivity result = tapCell(template, grid, 4);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// The index extra is the tapped position, 4 here.
		assertEquals(4, result.getResultIntent().getIntExtra("index", -1));
	}

	@Test
	public void setupShowsStoredValuesPicksFrameAndStoresChanges() {
		Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
		ImageView frameImage = (ImageView) setup.findViewById(R.id.ivFrame);
		ToggleButton emptyToggle = (ToggleButton) setup.findViewById(R.id.tgbtnEmpty);
		// These three checks read back the values stored in setUp.
		assertEquals(R.drawable.frame2, shownResId(frameImage));
		assertTrue(emptyToggle.isChecked());
		assertTrue(((RadioButton) setup.findViewById(R.id.rbPageCount3)).isChecked());

		// The frame image opens Frame: four pictures, a tap returns "frame".
		frameImage.performClick();
		ShadowActivity.IntentForResult started = shadowOf(setup).getNextStartedActivityForResult();
		assertEquals(Frame.class.getName(), started.intent.getComponent().getClassName());
		Frame frame = Robolectric.buildActivity(Frame.class, started.intent).setup().get();
		GridView frameGrid = (GridView) frame.findViewById(R.id.gvFrame);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, frameGrid.getChildCount());
		ShadowActivity frameResult = tapCell(frame, frameGrid, 3);
		// Hands Frame's result back to Setup. Tapping position 3 shows frame3, so for this cell
		// the position and the frame number match.
		shadowOf(setup).receiveResult(started.intent, frameResult.getResultCode(), frameResult.getResultIntent());
		assertEquals(R.drawable.frame3, shownResId(frameImage));

		// About opens the About screen with its text.
		setup.findViewById(R.id.tvAbout).performClick();
		// About is also started for a result, so it comes from the same queue of started intents.
		Intent aboutIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
		About about = Robolectric.buildActivity(About.class, aboutIntent).setup().get();
		assertEquals(app.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.tvAboutText)).getText().toString());

		// The toggle turns empty slots off, and page count 2 replaces 3.
		emptyToggle.performClick();
		setup.findViewById(R.id.rbPageCount2).performClick();
		setup.findViewById(R.id.btnOk).performClick();
		assertTrue(setup.isFinishing());
		// OK finishes Setup with result code 1 and writes all three values to SetupParam.
		assertEquals(1, shadowOf(setup).getResultCode());
		SharedPreferences prefs = app.getSharedPreferences("SetupParam", Context.MODE_PRIVATE);
		assertEquals(3, prefs.getInt("PhotoFrame", -1));
		assertFalse(prefs.getBoolean("EmptyItem", true));
		assertEquals(2, prefs.getInt("PageCount", -1));
	}
}

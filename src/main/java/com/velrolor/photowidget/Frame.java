/*
 * Decodes four frame bitmaps into frameBitmaps, shows them in a grid through FrameImageAdapter and
 * hands taps to FrameItemClickListener. frameSize is static, so any code reading it gets the width
 * from the last onCreate.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the frame pictures to choose from; the tapped position is returned as "frame".
 */
public class Frame extends Activity {
	List<Bitmap> frameBitmaps = new ArrayList<Bitmap>();
	/**
	 * The screen width; each grid cell is half of it.
	 */
	static int frameSize;
	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Set before the adapter is made, so the value is ready when cells are sized.
		frameSize = metrics.widthPixels;

		// frame drawables are consecutive resources, frame0 to frame3
		for (int k = 0; k < 4; k++) {
			// Adding k to frame0 only works while frame0 to frame3 are consecutive resource ids.
			frameBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.frame0 + k));
		}

		gridView = (GridView) findViewById(R.id.gvFrame);
		gridView.setAdapter(new FrameImageAdapter(this, this));
		gridView.setOnItemClickListener(new FrameItemClickListener(this));
	}
}

/*
 * Shows a grid of templates whose adapter and click handler are separate classes bound to this
 * activity. It stores screen-derived sizes in static fields.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class Template extends Activity {
	private GridView gridView;
	private TextView titleView;
	/**
	 * Created with the field initializers, before onCreate runs.
	 */
	private TemplateAdapter adapter = new TemplateAdapter(this,this);
	static int itemWidth;
	static int screenWidth;
	private static int screenHeight;
	private AdapterView.OnItemClickListener itemClickListener = new TemplateItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.template);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		itemWidth = WidgetClass.cellSize*6;
		// Only the screen-width value takes effect: a quarter of the width, capped at 360. So 1080
		// px gives 270, and 1600 px gives 360.
		itemWidth = screenWidth/4;
		if(itemWidth > 360) {
			itemWidth = 360;
		}

		titleView = (TextView)findViewById(R.id.tvTemplate);
		titleView.getLayoutParams().height = WidgetActivity.iconUnit;
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,WidgetActivity.iconUnit/3);

		gridView = (GridView) findViewById(R.id.GridView01);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}
}

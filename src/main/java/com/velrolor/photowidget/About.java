/*
 * Sets the about layout and hands taps on its text to AboutButtonListener, which is given this
 * activity to act on.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the about text.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView aboutText = (TextView) findViewById(R.id.tvAboutText);
		aboutText.setOnClickListener(new AboutButtonListener(this));
	}
}

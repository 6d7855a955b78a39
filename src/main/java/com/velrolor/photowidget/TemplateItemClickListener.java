/*
 * Handles a tap in the Template screen's list by returning the row position to the caller and
 * closing that screen.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped template's position as the "index" extra and closes the Template screen.
 */
class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	final Template template;

	TemplateItemClickListener(Template template) {
		this.template = template;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		i.putExtra("index", position);
		// The result has to be set before finish(), or the caller would not receive the index.
		template.setResult(Activity.RESULT_OK, i);
		template.finish();
	}
}

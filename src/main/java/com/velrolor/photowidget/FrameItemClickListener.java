/*
 * Returns the tapped frame's position to the caller as the frame extra with RESULT_OK and closes
 * the Frame activity.
 */
package com.velrolor.photowidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FrameItemClickListener implements AdapterView.OnItemClickListener {

	final Frame frame;
	
	FrameItemClickListener(Frame frame) {
		this.frame = frame;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Emptying the shared bitmap list also drops the adapter's count to zero.
	    frame.frameBitmaps.clear();
	    Intent i = new Intent();
        i.putExtra("frame", position);
        frame.setResult(Activity.RESULT_OK, i);
        frame.finish();
	}
}

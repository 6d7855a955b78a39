package com.velrolor.photowidget;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Plays a short scale-up and scale-down animation on a view when it is
 * pressed.
 */
class TouchScaleListener implements View.OnTouchListener {

	/**
	 * A reference to the activity instance invoking this listener.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new touch scale listener instance.
	 *
	 * @param activity
	 *            A reference to the parent activity.
	 */
	TouchScaleListener(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {

		// Only ACTION_DOWN starts the pulse. Returning false leaves the event unconsumed, so click
		// listeners on the view still fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AnimationSet as = new AnimationSet(true);
			as.setInterpolator(new AccelerateDecelerateInterpolator());
			ScaleAnimation sa1 = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa1.setDuration(80);
			sa1.setFillAfter(true);
			as.addAnimation(sa1);
			ScaleAnimation sa2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa2.setDuration(80);
			sa2.setFillAfter(true);
			// Each half lasts 80 ms, and the second starts at 80 ms. The view grows to 110% about
			// its centre, then shrinks back, 160 ms in all.
			sa2.setStartOffset(80);
			as.addAnimation(sa2);
			view.startAnimation(as);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		return false;
	}

}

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
			AnimationSet pulse = new AnimationSet(true);
			pulse.setInterpolator(new AccelerateDecelerateInterpolator());
			ScaleAnimation grow = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			grow.setDuration(80);
			grow.setFillAfter(true);
			pulse.addAnimation(grow);
			ScaleAnimation shrink = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			shrink.setDuration(80);
			shrink.setFillAfter(true);
			// Each half lasts 80 ms, and the second starts at 80 ms. The view grows to 110% about
			// its centre, then shrinks back, 160 ms in all.
			shrink.setStartOffset(80);
			pulse.addAnimation(shrink);
			view.startAnimation(pulse);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		return false;
	}

}

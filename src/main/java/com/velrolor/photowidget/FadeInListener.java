package com.velrolor.photowidget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the source and target images and sets the activity state to 1 when
 * an animation ends.
 */
class FadeInListener implements Animation.AnimationListener {

	/**
	 * A reference to the activity instance invoking this listener.
	 */
	final WidgetActivity activity;

	/**
	 * Creates a new fade in listener instance.
	 * 
	 * @param activity
	 *            A reference to the parent activity.
	 */
	FadeInListener(final WidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// Make the source and target images visible.
		this.activity.sourceImage.setVisibility(View.VISIBLE);
		this.activity.targetImage.setVisibility(View.VISIBLE);
		// state is set to 1 only at the end of the animation, after both images are made visible.
		// Start and repeat do nothing.
		this.activity.state = 1;
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

}

package com.velrolor.photowidget;

import android.widget.ImageView;

/**
 * Stores a grid icon view instance in a holder object.
 */
class IconGridHolder {

	/**
	 * The icon grid container view.
	 */
	ImageView icon;
	
	final IconGridAdapter owner;

	/**
	 * One holder is made per inflated grid row and stored as that row's tag.
	 */
	IconGridHolder(final IconGridAdapter owner) {
		this.owner = owner;
	}
}

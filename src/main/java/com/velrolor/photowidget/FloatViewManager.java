package com.velrolor.photowidget;

import android.graphics.Point;
import android.view.View;

/*
 * Interface for controlling the float View created from a ListItem.
 */
public interface FloatViewManager {
	/**
	 * Return the floating View for item at <code>position</code>.
	 *
	 * @param position Position of the item being dragged.
	 *
	 * @return The View to display as it is dragged.
	 */
	public View onCreateFloatView(int position);

	/**
	 * Called whenever the float View is being dragged. The float View's
	 * desired screen position is passed, as well as the location of the
	 * latest touch.
	 *
	 * @param floatView The floating View.
	 * @param floatLoc The screen location at which <code>floatView</code>
	 *                 is currently being dragged to.
	 * @param touchLoc The screen location of the latest drag event touch.
	 */
	public void onDragFloatView(View floatView, Point floatLoc, Point touchLoc);

	/**
	 * Called when the float View is no longer needed.
	 *
	 * @param floatView The floating View passed previously to
	 *                  {@link #onDragFloatView(View,Point,Point)}.
	 */
	public void onDestroyFloatView(View floatView);

}

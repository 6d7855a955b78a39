/*
 * Maps a fraction of the scroll region and a timestamp to an auto-scroll speed.
 */
package com.velrolor.photowidget;

public interface SpeedCurve {
	float getSpeed(float fraction, long last);
}

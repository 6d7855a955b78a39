/*
 * The speed is w times 1.0 in both branches, whatever the value of t.
 */
package com.velrolor.photowidget;

class ReOrderScaleFunction implements SpeedCurve {
	final ReOrder reorder;
	ReOrderScaleFunction(ReOrder order) {
        reorder = order;
    }
	
	@Override 
	public float getSpeed(float w, long t) {
		if(w > 0.8f) {
			return 1.0f*w;
		} else {
			return 1.0f*w;
		}
	}
}

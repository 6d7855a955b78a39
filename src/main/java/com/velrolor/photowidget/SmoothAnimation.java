/*
 * Base class for list animations that run on the list view's message queue. start records the
 * time, calls onStart and posts the object. Each run computes the elapsed fraction, eases it
 * through interpolate and calls onStep, re-posting until the duration is reached. At that point it
 * calls onStep with 1 and then onEnd. cancel makes the next run return without stepping.
 */
package com.velrolor.photowidget;

import android.os.SystemClock;

class SmoothAnimation implements Runnable {
	final DragSortListView listView;
    private boolean cancelled;
    protected long startTime;
    private float decelScale;
    private float accelScale;
    private float linearScale;
    private float linearOffset;
    private float duration;
    private float accelFraction;

    /**
     * @param decelRate fraction of the duration spent accelerating at the
     *                  start and decelerating at the end
     * @param duration duration in milliseconds
     */
    public SmoothAnimation(DragSortListView listView, float decelRate, int duration) {
    	this.listView = listView;
        accelFraction = decelRate;

        this.duration = duration;

        // These scales give a parabola up to accelFraction, a straight middle and a mirrored
        // parabola at the end, meeting smoothly and running from 0 to 1. For example, 0.25 gives a
        // scale of 2.667, an offset of -0.167 and a slope of 1.333. An accelFraction of 0 or 1
        // makes these divisions infinite.
        decelScale = 1.0f / (2.0f * accelFraction * (1.0f - accelFraction));
        accelScale = decelScale;
        linearOffset = accelFraction / (2.0f * (accelFraction - 1.0f));
        linearScale = 1.0f / (1.0f - accelFraction);
    }

    public float interpolate(float input) {
        if (input < accelFraction) {
            return accelScale * input * input;
        } else if (input < 1.0f - accelFraction) {
            return linearOffset + linearScale * input;
        }
        input = (input - 1.0f);
        return 1.0f - decelScale * input * input;
    }

    public void onStart() {
    }

    public void onStep(float elapsed, float rate) {
    }

    public void onEnd() {
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        cancelled = false;
        onStart();
        listView.post(this);
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        if (cancelled) {
            return;
        }
        final long currentTime = SystemClock.uptimeMillis();
        final float elapsed = currentTime - startTime;
        final float t = elapsed / duration;
        // Past the duration the last step is forced to exactly 1, so subclasses always reach their
        // end state before onEnd unless they were cancelled.
        if (t >= 1.0f) {
            onStep(1.0f, 1.0f);
            onEnd();
            return;
        }
        final float rate = interpolate(t);
        onStep(t, rate);
        listView.post(this);
    }
}

/*
 * Drives the removal of a dragged item in DragSortListView as a SmoothAnimation. onStart records
 * the affected positions and, for a fling removal, sets a minimum horizontal speed. Each onStep
 * first flings the float view off screen, when flinging, and then collapses the one or two
 * expanded slots toward their slack heights. onEnd hands control to finishRemove.
 */
package com.velrolor.photowidget;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * Upon removal, collapses the affected item views via their height
 * property, optionally flinging the float view off screen first.
 */
class RemoveAnimation extends SmoothAnimation {
    private float startX;
    private int firstPos;
    private int secondPos;
    private float srcRange;
    /**
     * A value of -1 means the base height has not been measured yet; onStep measures it on the
     * first frame in which the row is visible.
     */
    private int firstBaseHeight = -1;
    private int secondBaseHeight = -1;
    private int srcPos;
    private float otherRange;

    public RemoveAnimation(DragSortListView listView, float rate, int duration) {
    	super(listView, rate, duration);
    }

    @Override
    public void onStart() {
    	firstBaseHeight = -1;
        secondBaseHeight = -1;
    	firstPos = listView.firstPos;
        secondPos = listView.secondPos;
        srcPos = listView.srcPos;
        listView.dragState = DragSortListView.REMOVING;
        startX = listView.floatLoc.x;
        // Fling speed is in pixels per second, scaled from the list width. With a width of 500, a
        // zero velocity becomes 1000 toward the side the float view already sits on. A nonzero
        // velocity is raised to a magnitude of at least 2000, keeping its sign.
        if (listView.flingRemove) {
        	float w = listView.getWidth() * 2.0f;
            if (listView.removeVelocity == 0) {
                listView.removeVelocity = (startX < 0 ? -1 : 1) * w;
            } else {
            	w = 2.0f * w;
            	if (listView.removeVelocity < 0 && listView.removeVelocity > -w)
            	    listView.removeVelocity = -w;
                else if (listView.removeVelocity > 0 && listView.removeVelocity < w)
                    listView.removeVelocity = w;
            }
        } else {
        	listView.resetRemove();
        }
    }

    /**
     * @param elapsed Fraction of the duration that has passed
     * @param rate Interpolated progress of the animation
     */
    @Override
    public void onStep(float elapsed, float rate) {
        final float remaining = 1.0f - rate;
        final int first = listView.getFirstVisiblePosition();
        final View sample = listView.getChildAt(firstPos - first);

        if (listView.flingRemove) {
            long curTime = SystemClock.uptimeMillis();
            // startTime is reset after every fling frame that stays on screen, so dt is the time
            // since the previous frame, not since the start.
            float dt = (curTime - startTime) / 1000.0f;
            // A zero interval would move nothing, so the frame is skipped.
            if (dt == 0) {
                return;
            }
            float dx = listView.removeVelocity * dt;
            int w = listView.getWidth();
            // The speed grows by one list width per second for each second elapsed, so the float
            // view accelerates away in its current direction.
            listView.removeVelocity += (listView.removeVelocity > 0 ? 1 : -1) * dt * w;
            startX += dx;
            listView.floatLoc.x = (int) startX;
            // While the float view is within one width of the origin on either side, only the
            // fling advances; the rows begin collapsing once it has left.
            if (startX < w && startX > -w) {
                startTime = SystemClock.uptimeMillis();
                listView.updateFloatView(true);
                return;
            }
        }

        if (sample != null) {
            // The base height and the range are measured once, and later frames scale that same
            // range by the remaining fraction.
            if (firstBaseHeight == -1) {
            	firstBaseHeight = listView.getItemSlack(firstPos, sample, false);
                srcRange = sample.getHeight() - firstBaseHeight;
            }
            // The floor of 1 pixel keeps the row above zero height: a remaining 0.1 of a 30-pixel
            // range gives 3, and a remaining 0 still gives 1.
            final int h = Math.max((int) (remaining * srcRange), 1);
            final ViewGroup.LayoutParams lp = sample.getLayoutParams();
            lp.height = h + firstBaseHeight;
            sample.setLayoutParams(lp);
        }
        // The second slot is handled only when it differs from the first, so the same row is never
        // shrunk twice in one frame.
        if (secondPos != firstPos) {
            final View other = listView.getChildAt(secondPos - first);
            if (other != null) {
                if (secondBaseHeight == -1) {
                	secondBaseHeight = listView.getItemSlack(secondPos, other, false);
                    otherRange = other.getHeight() - secondBaseHeight;
                }
                final int h = Math.max((int) (remaining * otherRange), 1);
                final ViewGroup.LayoutParams lp = other.getLayoutParams();
                lp.height = h + secondBaseHeight;
                other.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onEnd() {
    	listView.finishRemove();
    }
}

/*
 * Auto-scrolls DragSortListView while an item is dragged near its top or bottom edge, re-posting
 * itself to the view's queue after each step. startScroll begins a run only when none is active.
 * stopScroll either removes the pending callback at once or asks the next run to stop. Each run
 * reads a speed from the list's SpeedCurve based on how far the drag reaches into the scroll
 * region. It turns that speed into a pixel offset over the elapsed time and repositions an anchor
 * row.
 */
package com.velrolor.photowidget;

import android.os.SystemClock;
import android.view.View;

class ScrollRunnable implements Runnable {
	final DragSortListView listView;
    private long lastTime;
    private boolean stopRequested;
    private float elapsed;
    private long startTime;
    private boolean scrolling;
    private int direction;
    private float speed;
    private long currentTime;
    private int scrollDelta;

    public ScrollRunnable(DragSortListView listView) {
        this.listView = listView;
        scrolling = false;
    }

    public boolean isScrolling() {
    	return scrolling;
    }

    /**
     * Returns -1 when no scroll is in progress; run treats 0 as scrolling up and any other value
     * as scrolling down.
     */
    public int getDirection() {
    	if (scrolling) {
    		return direction;
    	} else {
    		return -1;
    	}
    }

    public void startScroll(int direction) {
    	if (!scrolling) {
    		stopRequested = false;
    		scrolling = true;
    		startTime = SystemClock.uptimeMillis();
    		lastTime = startTime;
    		this.direction = direction;
    		listView.post(this);
    	}
    }

    public void stopScroll(boolean now) {
    	if (now) {
    		listView.removeCallbacks(this);
    		scrolling = false;
    	} else {
    		stopRequested = true;
    	}
    }

    public void run() {
        // A deferred stop ends the loop here without re-posting, so the list scrolls one more
        // frame at most after stopScroll(false).
        if (stopRequested) {
            scrolling = false;
            return;
        }

        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        final int count = listView.getCount();
        final int padTop = listView.getPaddingTop();
        final int listHeight = listView.getHeight() - padTop - listView.getPaddingBottom();
        final int minY = Math.min(listView.dragStartY, listView.floatY + listView.dragOffset);
        final int maxY = Math.max(listView.dragStartY, listView.floatY - listView.dragOffset);

        if (direction == 0) {
            View v = listView.getChildAt(0);
            if (v == null) {
                scrolling = false;
                return;
            }
            // Scrolling up stops once the first item sits exactly at the top padding; there is
            // nothing left to reveal above it.
            if (first == 0 && v.getTop() == padTop) {
                scrolling = false;
                return;
            }
            speed = listView.speedCurve.getSpeed((listView.upScrollStartY - maxY) / listView.upScrollRange, lastTime);
        } else {
            View v = listView.getChildAt(last - first);
            if (v == null) {
                scrolling = false;
                return;
            }
            // Scrolling down stops once the last item's bottom fits within the padded height.
            if (last == count - 1 &&
                v.getBottom() <= listHeight + padTop) {
                scrolling = false;
                return;
            }
            // The speed is negated for the downward direction, so the sign of scrollDelta follows
            // the direction.
            speed = -listView.speedCurve.getSpeed((minY - listView.downScrollStartY) / listView.downScrollRange, lastTime);
        }
        currentTime = SystemClock.uptimeMillis();
        elapsed = currentTime - lastTime;
        // Elapsed time is in milliseconds, so, for example, a speed of 0.5 over 16 ms rounds to a
        // delta of 8.
        scrollDelta = Math.round(speed * elapsed);
        int pos;
        // Scrolling up anchors on the first visible row and pushes it down; scrolling down anchors
        // on the last visible row and pulls it up. Either way a single step is clamped to the
        // visible list height.
        if (scrollDelta >= 0) {
            scrollDelta = Math.min(listHeight, scrollDelta);
            pos = first;
        } else {
            scrollDelta = Math.max(-listHeight, scrollDelta);
            pos = last;
        }
        final View srcChild = listView.getChildAt(pos - first);
        int y = srcChild.getTop() + scrollDelta;
        // This keeps item 0 from being pushed below the top padding, which would open a gap above
        // the list.
        if (pos == 0 && y > padTop) {
            y = padTop;
        }
        // suppressLayout is raised only around the manual reposition and explicit layoutChildren
        // call, and is lowered before notifyScrolled runs.
        listView.suppressLayout = true;
        listView.setSelectionFromTop(pos, y - padTop);
        listView.layoutChildren();
        listView.invalidate();
        listView.suppressLayout = false;
        listView.notifyScrolled(pos, srcChild, false);
        // lastTime advances only after a completed step, so the next run measures its elapsed time
        // from this frame.
        lastTime = currentTime;
        listView.post(this);
    }
}

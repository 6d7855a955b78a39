package com.velrolor.photowidget;

import android.view.View;

/**
 * Glides the floating view back to its slot, then finishes the drop in onEnd.
 */
class ReturnAnimation extends SmoothAnimation {
    private float startOffsetX;
    private float startOffsetY;
    private int expandedPosition;
    private int sourcePosition;

    public ReturnAnimation(DragSortListView listView, float accelScale, int duration) {
    	super(listView, accelScale, duration);
    }

    @Override
    public void onStart() {
    	// Positions are captured once at start, and dragState is 2 while the return runs.
    	expandedPosition = listView.expandedPos;
    	sourcePosition = listView.srcPos;
    	listView.dragState = DragSortListView.DROPPING;
    	// These are the initial offsets from the target; each step scales them by 1 - rate toward
    	// zero.
    	startOffsetY = listView.floatLoc.y - getTargetTop();
    	startOffsetX = listView.floatLoc.x - listView.getPaddingLeft();
    }

    /**
     * Returns -1 and cancels the animation when the expanded row has no visible child.
     */
    private int getTargetTop() {
    	final int first = listView.getFirstVisiblePosition();
    	// Half of the item plus divider height, for example (100 + 2) / 2 = 51 px.
    	final int divHeight = (listView.itemHeight + listView.getDividerHeight()) / 2;
    	final View view = listView.getChildAt(expandedPosition - first);

    	int targetTop = -1;
    	if (view != null) {
    		// if expanded position is the source position, then it should
    		// retract to the top of the source view
    		if (expandedPosition == sourcePosition) {
    			targetTop = view.getTop();
    		// if expanded position is higher than source, then return to
    		// just above the top of the expanded view
    		} else if (expandedPosition < sourcePosition) {
    			targetTop = view.getTop() - divHeight;
    		// else expanded position is lower than source, then return so that
    		// the floating view ends just below the expanded view
    		} else {
    			targetTop = view.getBottom() + divHeight - listView.dragItemHeight;
    		}
    	} else {
    		cancel();
    	}

    	return targetTop;
    }

    @Override
    public void onStep(float elapsed, float rate) {
    	final int target = getTargetTop();
    	final int paddingLeft = listView.getPaddingLeft();
    	final float dy = listView.floatLoc.y - target;
    	final float dx = listView.floatLoc.x - paddingLeft;
    	final float remaining = 1.0f - rate;
    	// The view moves only when the scaled offset is smaller than the current one, so it never
    	// jumps back outward.
    	if (remaining < Math.abs(dy / startOffsetY) || remaining < Math.abs(dx / startOffsetX)) {
    		listView.floatLoc.y = (int) (startOffsetY * remaining) + target;
    		listView.floatLoc.x = (int) (startOffsetX * remaining) + listView.getPaddingLeft();
    		listView.updateFloatView(true);
    	}
    }

    @Override
    public void onEnd() {
    	listView.finishDrop();
    }
}

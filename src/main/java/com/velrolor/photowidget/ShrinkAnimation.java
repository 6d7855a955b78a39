/*
 * Animates shrinkHeight from its value at start toward the drag offset. On each step it moves the
 * float view so that its top sits shrinkHeight above the drag start.
 */
package com.velrolor.photowidget;

class ShrinkAnimation extends SmoothAnimation {
    private float startHeight;
    private float startOffset;

    @Override
    public void onStart() {
        startHeight = listView.shrinkHeight;
        startOffset = listView.dragOffset;
    }

    @Override
    public void onStep(float elapsed, float rate) {
    	// This check runs on every frame, so a change of drag state cancels the shrink partway and
    	// the next run returns.
    	if (listView.dragState != 4) {
    		cancel();
    		return;
    	}
        final float remaining = 1.0f - rate;
        // This is a blend by the interpolated rate: going from 40 to 10, a rate of 0.5 gives 25.
        listView.shrinkHeight = (int) (remaining * startHeight + rate * startOffset);
        listView.floatLoc.y =  listView.dragStartY - listView.shrinkHeight;
        listView.updateFloatView(true);
    }

	protected ShrinkAnimation(DragSortListView listView, float rate, int duration) {
		super(listView, rate, duration);
	}
}

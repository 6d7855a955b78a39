package com.velrolor.photowidget;

class ShrinkAnimation extends SmoothAnimation {
	DragSortListView listView3;
    private float startHeight;
    private float startOffset;

    @Override
    public void onStart() {
        // Over the run, shrinkHeight moves from its start value to dragOffset.
        startHeight = listView3.shrinkHeight;
        startOffset = listView3.dragOffset;
    }

    @Override
    public void onStep(float elapsed, float rate) {
    	// The animation cancels itself as soon as dragState is no longer 4.
    	if (listView3.dragState != 4) {
    		cancel();
    		return;
    	}
        final float kx = 1.0f - rate;
        listView3.shrinkHeight = (int) (kx * startHeight + rate * startOffset);
        listView3.floatLoc.y =  listView3.dragStartY - listView3.shrinkHeight;
        listView3.updateFloatView(true);
    }

	protected ShrinkAnimation(DragSortListView listView, float rate, int duration) {
		super(listView, rate, duration);
		listView3 = listView;
	}
}

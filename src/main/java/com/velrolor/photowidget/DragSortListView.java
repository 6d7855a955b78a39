/*
 * ListView where a touch on a row's drag_handle starts a drag. startDrag builds the float view
 * through DragShadowBuilder, and dragTo moves it and calls notifyScrolled, which picks the drop
 * index and relays out the rows. adjustItem, called from DragSortAdapter.getView and from
 * layoutChildren, gives each row its padding and visibility. ScrollRunnable and the animations
 * read and write the shared package fields (srcPos, expandedPos, firstPos, secondPos, floatLoc,
 * dragState). drop either ends at once through finishDrop or starts ReturnAnimation, and endDrag
 * puts every field back to its no-drag value.
 */
package com.velrolor.photowidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows are moved by dragging their drag_handle. While a row is dragged, a copy of it
 * (the float view) follows the finger, the rows around the place where it would land make room
 * for it and the list scrolls near its top and bottom edges. On release the float glides into
 * the room (ReturnAnimation) and the drop listener gets (from, to).
 */
public class DragSortListView extends ListView {
	/**
	 * The touch code treats IDLE as no drag and DRAGGING as following the finger; any other state
	 * swallows touches.
	 */
	static final int IDLE = 0;
	static final int REMOVING = 1;
	static final int DROPPING = 2;
	static final int DRAGGING = 3;

	/**
	 * One of the states above (ShrinkAnimation runs only while it is 4).
	 */
	int dragState = IDLE;
	/**
	 * Adapter position of the dragged row, -1 when no drag runs.
	 */
	int srcPos = -1;
	/**
	 * Where a drop would land now, as an index in the list without the dragged row. The room is
	 * split between firstPos (the row above it) and secondPos (the row below); both are srcPos
	 * while the room is the dragged row's own place.
	 */
	int expandedPos = -1;
	int firstPos = -1;
	int secondPos = -1;
	/**
	 * Height of the dragged row; the room is this plus one divider.
	 */
	int itemHeight;
	/**
	 * Height of the float view, and half of it.
	 */
	int dragItemHeight;
	/**
	 * dragOffset turns the float's top (floatLoc.y) into its middle (floatY) and back.
	 */
	int dragOffset;
	/**
	 * Distance from the float's top down to the finger.
	 */
	int shrinkHeight;
	/**
	 * Touch y of the latest drag event.
	 */
	int dragStartY;
	/**
	 * Middle y of the float view, and its top left corner, in list coordinates.
	 */
	int floatY;
	final Point floatLoc = new Point();
	/**
	 * Scrolling up starts above upScrollStartY and down below downScrollStartY; the speed curve
	 * gets how far into its range the drag is.
	 */
	float upScrollStartY;
	float upScrollRange;
	float downScrollStartY;
	float downScrollRange;
	/**
	 * Scroll speed in pixels per millisecond; without one the list does not scroll while dragging.
	 */
	SpeedCurve speedCurve;
	/**
	 * Raised while the list lays its rows out directly, to hold back layout requests.
	 */
	boolean suppressLayout;
	/**
	 * RemoveAnimation flings the float sideways at removeVelocity (pixels per second) when
	 * flingRemove is set.
	 */
	boolean flingRemove;
	float removeVelocity;

	/**
	 * Made in the constructor; creates, moves and disposes of the float view.
	 */
	private final FloatViewManager floatViewManager;
	/**
	 * dragTo compares its own direction with this scroller's, treating -1 as not scrolling.
	 */
	private final ScrollRunnable scroller;
	private final Point touchLoc = new Point();
	/**
	 * Null when no float exists; dispatchDraw draws it only when set.
	 */
	private View floatView;
	private DragListener dropListener;
	private RemoveListener removeListener;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Named in full, as View.DragShadowBuilder would be taken here.
		floatViewManager = new com.velrolor.photowidget.DragShadowBuilder(this);
		scroller = new ScrollRunnable(this);
	}

	/**
	 * The adapter is wrapped so that its rows can make room for a dragged one.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on as is. Any other is wrapped, so getAdapter returns the
		// DragSortAdapter, which finishRemove relies on when it casts to BaseAdapter.
		super.setAdapter(adapter == null ? null : new DragSortAdapter(this, adapter));
	}

	public void setDropListener(DragListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	public void setSpeedCurve(SpeedCurve curve) {
		speedCurve = curve;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches while the float glides back go nowhere.
		if (dragState != IDLE) {
			return true;
		}
		// An ACTION_DOWN on a drag handle takes the whole gesture from the rows, so the following
		// moves come to onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag the list scrolls and clicks as a plain ListView.
		if (dragState == IDLE) {
			return super.onTouchEvent(ev);
		}
		// Only DRAGGING follows the finger; in the other non-idle states events are consumed and
		// dropped.
		if (dragState == DRAGGING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				dragTo((int) ev.getX(), (int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				// The last position is applied before the drop, so the room matches where the
				// finger was lifted.
				dragTo((int) ev.getX(), (int) ev.getY());
				drop(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel, for example when a parent takes the gesture, sends the row back to its
				// own place.
				drop(true);
				break;
			}
		}
		return true;
	}

	/**
	 * Starts a drag when (x, y) lies on the drag_handle of a row.
	 */
	private boolean startDrag(int x, int y) {
		// INVALID_POSITION when (x, y) lies on no row, such as below the last one.
		final int pos = pointToPosition(x, y);
		if (pos == INVALID_POSITION) {
			return false;
		}
		// Children are indexed from the first visible position, so the adapter position is shifted
		// into a child index.
		final View row = getChildAt(pos - getFirstVisiblePosition());
		final View handle = row.findViewById(R.id.drag_handle);
		if (handle == null) {
			return false;
		}
		// The handle's bounds, mapped from its own coordinates into the list's, decide whether the
		// touch was on it.
		final Rect hit = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		offsetDescendantRectToMyCoords(handle, hit);
		if (!hit.contains(x, y)) {
			return false;
		}
		floatView = floatViewManager.onCreateFloatView(pos);
		// The manager may return null, and then no drag starts.
		if (floatView == null) {
			return false;
		}
		final ViewGroup.LayoutParams lp = floatView.getLayoutParams();
		// The float is measured and laid out by hand at its layout params' size, because
		// dispatchDraw draws it directly at floatLoc.
		floatView.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
		dragItemHeight = floatView.getMeasuredHeight();
		dragOffset = dragItemHeight / 2;
		itemHeight = row.getHeight();
		// This keeps the finger on the same spot of the float as it had on the row: a touch 30px
		// below the row's top puts the float's top at y - 30.
		shrinkHeight = y - row.getTop();
		// The scroll zones are a fifth of the list's height at each edge.
		final int top = getPaddingTop();
		final int bottom = getHeight() - getPaddingBottom();
		// Example: a 500px list with no padding gets a range of 100, so scrolling up starts above
		// y 100 and scrolling down starts below y 400.
		upScrollRange = (bottom - top) / 5f;
		downScrollRange = upScrollRange;
		upScrollStartY = top + upScrollRange;
		downScrollStartY = bottom - downScrollRange;
		srcPos = pos;
		// No room yet, so the first dragTo makes it at the dragged row's place.
		expandedPos = -1;
		dragState = DRAGGING;
		// Stops parents such as a pager from taking the gesture in the middle of a drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// Places the float and makes the first room at once, before any move event arrives.
		dragTo(x, y);
		return true;
	}

	/**
	 * Moves the float with the finger, moves the room under it and starts or stops scrolling.
	 */
	private void dragTo(int x, int y) {
		dragStartY = y;
		touchLoc.set(x, y);
		// The float's top follows the finger at the offset measured in startDrag, with x held at
		// the left padding.
		floatLoc.set(getPaddingLeft(), y - shrinkHeight);
		floatViewManager.onDragFloatView(floatView, floatLoc, touchLoc);
		updateFloatView(false);
		// The first visible row is the anchor, so moving the room does not shift what is on
		// screen.
		notifyScrolled(getFirstVisiblePosition(), getChildAt(0), true);
		if (speedCurve != null) {
			// The same edges that ScrollRunnable measures its speed from.
			final int minY = Math.min(dragStartY, floatY + dragOffset);
			final int maxY = Math.max(dragStartY, floatY - dragOffset);
			// Up needs both the finger and the float's top above upScrollStartY, and down needs
			// the finger and the float's bottom below downScrollStartY. Example: with
			// upScrollStartY 100, a finger at 80 and a float top at 60 give maxY 80, so the
			// direction is up (0).
			final int direction = maxY < upScrollStartY ? 0 : (minY > downScrollStartY ? 1 : -1);
			// The scroll restarts only on a change of direction, so a drag that stays in one zone
			// keeps its running scroll.
			if (direction != scroller.getDirection()) {
				scroller.stopScroll(true);
				if (direction != -1) {
					scroller.startScroll(direction);
				}
			}
		}
	}

	/**
	 * Takes the float to floatLoc and redraws it. Unless free (the animations move it as they
	 * like), its middle is first kept within the list's padded height.
	 */
	void updateFloatView(boolean free) {
		if (!free) {
			// Example: with dragOffset 40, no padding and a height of 500, a floatLoc.y of 480
			// gives a middle of min(520, 500) = 500, so floatLoc.y becomes 460 and the float's
			// middle stays on the bottom edge.
			final int middle = Math.max(getPaddingTop(),
					Math.min(floatLoc.y + dragOffset, getHeight() - getPaddingBottom()));
			floatLoc.y = middle - dragOffset;
		}
		floatY = floatLoc.y + dragOffset;
		invalidate();
	}

	/**
	 * Called when the rows moved under the float (a touch move, or a step of ScrollRunnable):
	 * finds where a drop would land and, when that changed, moves the room there while the row
	 * at pos keeps the top of anchor. With layoutNow the rows are laid out at once, otherwise on
	 * the next layout pass.
	 */
	void notifyScrolled(int pos, View anchor, boolean layoutNow) {
		final int to = getDropPosition(floatY);
		// An unchanged drop index means the rows already stand right, so nothing is laid out
		// again.
		if (to == expandedPos) {
			return;
		}
		expandedPos = to;
		// Example: with srcPos 2, index 5 gives firstPos 5 and secondPos 6 (adapter positions,
		// around the room), index 0 gives firstPos -1 and secondPos 0, and index 2 gives both 2.
		firstPos = to < srcPos ? to - 1 : to;
		secondPos = to > srcPos ? to + 1 : to;
		keepRow(pos, anchor, layoutNow);
	}

	/**
	 * Where a drop with the float's middle at y lands, as an index in the list without the
	 * dragged row: the number of other rows whose middle lies above y. Rows above the first one
	 * shown all count, rows below the last one shown none.
	 */
	int getDropPosition(int y) {
		final int first = getFirstVisiblePosition();
		// Rows above the first one shown all count, except the dragged row itself. Example: with
		// the first shown at 4 and srcPos 1, counting starts at 3 (rows 0, 2 and 3); with srcPos 6
		// it starts at 4.
		int to = srcPos < first ? first - 1 : first;
		for (int i = 0; i < getChildCount(); i++) {
			final View row = getChildAt(i);
			if (first + i != srcPos
					&& row.getTop() + row.getPaddingTop() + getItemSlack(first + i, row, false) / 2 < y) {
				to++;
			}
		}
		return to;
	}

	/**
	 * Height the row at position keeps once the room closes: none for the dragged row, its
	 * content's height for any other. With measure set the content is measured again first.
	 */
	int getItemSlack(int position, View child, boolean measure) {
		// The dragged row is blank or folded away during a drag, so it keeps no height.
		if (position == srcPos) {
			return 0;
		}
		// Rows are DragSortAdapter's FrameLayouts, whose only child is the wrapped adapter's view.
		final View content = ((ViewGroup) child).getChildAt(0);
		if (measure) {
			// The content is measured at the row's width with unbounded height, giving its natural
			// height.
			content.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return content.getMeasuredHeight();
	}

	/**
	 * Gives the row at position its part of the room: the row above the room is padded at its
	 * bottom and the row below at its top, in the halves ReturnAnimation aims at; the dragged row
	 * is blank while the room is its own place and folded away otherwise. With no drag every row
	 * is as its adapter made it. While RemoveAnimation runs it sets the heights itself.
	 */
	void adjustItem(int position, View row) {
		final View content = ((ViewGroup) row).getChildAt(0);
		int top = 0;
		int bottom = 0;
		int visibility = View.VISIBLE;
		if (dragState != IDLE) {
			// Example: a 60px dragged row with a 1px divider gives a room of 61, split as 30 under
			// firstPos and 31 over secondPos.
			final int room = itemHeight + getDividerHeight();
			if (position == srcPos) {
				// INVISIBLE keeps the row's height as the room when the drop would land on its own
				// place; GONE folds the row to nothing so the room elsewhere is the only gap.
				visibility = expandedPos == srcPos ? View.INVISIBLE : View.GONE;
			} else if (position == firstPos) {
				bottom = room / 2;
			} else if (position == secondPos) {
				top = room - room / 2;
			}
		}
		content.setVisibility(visibility);
		// Rows outside the room get zero padding, which clears what an earlier drag or a recycled
		// frame left behind.
		row.setPadding(0, top, 0, bottom);
		final ViewGroup.LayoutParams lp = row.getLayoutParams();
		// Outside a removal every row goes back to wrapping its content.
		if (dragState != REMOVING && lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			row.setLayoutParams(lp);
		}
	}

	/**
	 * Lays the rows out with the row at pos at the top of anchor.
	 */
	private void keepRow(int pos, View anchor, boolean layoutNow) {
		// While layoutNow is set, the layout requests caused by the selection and padding changes
		// are held back, since layoutChildren runs right after.
		suppressLayout = layoutNow;
		// The row at pos is put at the same distance from the top that anchor has now.
		setSelectionFromTop(pos, anchor.getTop() - getPaddingTop());
		if (layoutNow) {
			layoutChildren();
		}
		suppressLayout = false;
		invalidate();
	}

	/**
	 * The float glides into the room; cancelled, it goes back to its own place.
	 */
	private void drop(boolean cancel) {
		// Stopping the scroll first keeps the rows still while the float glides.
		scroller.stopScroll(true);
		// A cancel puts the room back at the dragged row's own place, so finishDrop sees from ==
		// to and does not call the listener.
		if (cancel && expandedPos != srcPos) {
			expandedPos = srcPos;
			firstPos = srcPos;
			secondPos = srcPos;
			keepRow(getFirstVisiblePosition(), getChildAt(0), true);
		}
		// ReturnAnimation stops without finishing when the row it aims at is not shown.
		if (getChildAt(expandedPos - getFirstVisiblePosition()) == null) {
			finishDrop();
		} else {
			new ReturnAnimation(this, 0.5f, 150).start();
		}
	}

	/**
	 * Ends a drop: the float goes, the rows close up and, when the row moved, the drop listener
	 * gets (from, to) to move the item.
	 */
	void finishDrop() {
		// Read before endDrag resets them to -1.
		final int from = srcPos;
		final int to = expandedPos;
		int first = getFirstVisiblePosition();
		final View anchor = getChildAt(0);
		// A row taken from above the shown ones to among them moves those up one place.
		if (from < first && to >= first) {
			// Example: with row 10 first shown, row 3 dropped at index 12 makes first 9.
			first--;
		}
		endDrag();
		// A drop onto its own place changes nothing, so the listener is not called.
		if (from != to && dropListener != null) {
			dropListener.drag(from, to);
		}
		// The layout after the listener keeps the formerly first shown row at the same spot on
		// screen.
		keepRow(first, anchor, true);
	}

	/**
	 * A removal without a fling: the float goes at once, before the rows close up.
	 */
	void resetRemove() {
		removeVelocity = 0;
		destroyFloatView();
		invalidate();
	}

	/**
	 * Ends a removal: the rows close up and the remove listener gets the dragged row's position.
	 */
	void finishRemove() {
		// Kept before endDrag clears srcPos.
		final int which = srcPos;
		endDrag();
		if (removeListener != null) {
			removeListener.remove(which);
		}
		// The listener takes the item out; the rows are rebuilt here.
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	private void endDrag() {
		// After this, adjustItem treats every row as outside a drag.
		destroyFloatView();
		dragState = IDLE;
		srcPos = -1;
		expandedPos = -1;
		firstPos = -1;
		secondPos = -1;
	}

	private void destroyFloatView() {
		if (floatView != null) {
			floatViewManager.onDestroyFloatView(floatView);
			floatView = null;
		}
	}

	/**
	 * Open to ScrollRunnable, which lays the rows out directly while it scrolls. The rows already
	 * shown get their part of the room first, as getView gives it to new ones.
	 */
	@Override
	protected void layoutChildren() {
		// Rows already on screen don't pass through getView again, so they get their padding and
		// visibility here.
		final int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			adjustItem(first + i, getChildAt(i));
		}
		super.layoutChildren();
	}

	@Override
	public void requestLayout() {
		// Only keepRow raises suppressLayout, around its own direct layout.
		if (!suppressLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The float is drawn after the children, so it appears over the rows.
		super.dispatchDraw(canvas);
		if (floatView != null) {
			canvas.save();
			// The canvas is moved to floatLoc, since the float was laid out at (0, 0).
			canvas.translate(floatLoc.x, floatLoc.y);
			floatView.draw(canvas);
			canvas.restore();
		}
	}
}

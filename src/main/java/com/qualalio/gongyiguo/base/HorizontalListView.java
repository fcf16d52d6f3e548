/*
 * Shows adapter views side by side in one row and scrolls them with drags and flings. Each layout
 * pass turns the move from currentX to nextX into dx. It then recycles children pushed fully past
 * either edge and adds adapter views on the right and then the left until the width is covered.
 * Last, it lays the children out from displayOffset. Flings run in a Scroller, and while it is
 * unfinished each pass posts a LayoutRequester. When dataChanged is set, the next layout rebuilds
 * all children at the old scroll position.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its items out from left to right and scrolls sideways. leftViewIndex is the
 * adapter position just left of the first child, so child i shows position leftViewIndex + 1 + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	int leftViewIndex = -1;
	/**
	 * rightViewIndex is the next adapter position to add on the right.
	 */
	int rightViewIndex = 0;
	/**
	 * Scroll positions in pixels from the list start: currentX is what the children are laid out
	 * for, and nextX is where the next layout moves to.
	 */
	int currentX;
	int nextX;
	boolean dataChanged = false;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;

	/**
	 * The largest scroll position; it stays MAX_VALUE until fillRight adds the last adapter item.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to this view; it is zero or negative.
	 */
	private int displayOffset = 0;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Views removed at either edge are handed back to getView as convertView; poll gives null when
	 * the queue is empty, so the adapter makes a new view.
	 */
	private final Queue<View> recycledViews = new LinkedList<View>();
	private final DataSetObserver dataObserver = new HorizontalListObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	/**
	 * Replacing the Scroller also drops any running fling.
	 */
	private synchronized void initState() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), new HorizontalListGestureListener(this));
	}

	/**
	 * Drops every child and starts again from the first item.
	 */
	synchronized void reset() {
		initState();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		// Unregister from the old adapter so its changes no longer reach this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = listAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// Keep the scroll position while the items are built again.
			int oldX = currentX;
			initState();
			removeAllViewsInLayout();
			nextX = oldX;
			dataChanged = false;
		}
		// While a fling runs, its current x overrides nextX.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		// Clamp to 0..maxX and stop the fling at a bound: with maxX 300, a fling reaching 350
		// gives nextX 300.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// dx is positive when content moves right: currentX 100 and nextX 140 give dx -40,
		// shifting every child 40 px left.
		int dx = currentX - nextX;
		// Removal comes first so its views can be reused by the fills, and the fills judge the
		// edges after the dx move.
		removeHiddenChildren(dx);
		fillRight(dx);
		fillLeft(dx);
		placeChildren(dx);
		currentX = nextX;
		if (!scroller.isFinished()) {
			post(new LayoutRequester(this));
		}
	}

	private void addChild(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// Measured now, because the fills and placeChildren use measured widths before any layout.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void fillRight(int dx) {
		// displayOffset is the first child's left edge; new children may not be laid out yet, so
		// the right edge is summed from the measured widths.
		int edge = displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth();
		}
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
			addChild(child, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// Once the last item is added, its right edge fixes maxX: currentX 0, edge 1000
				// and width 720 give 280, and Math.max gives 0 when all items fit.
				maxX = Math.max(0, currentX + edge - getWidth());
			}
			rightViewIndex++;
		}
	}

	private void fillLeft(int dx) {
		int edge = displayOffset;
		// Each child added on the left moves displayOffset left by its width, so the first child's
		// edge stays correct.
		while (edge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
			addChild(child, 0);
			edge -= child.getMeasuredWidth();
			displayOffset -= child.getMeasuredWidth();
			leftViewIndex--;
		}
	}

	private void removeHiddenChildren(int dx) {
		View child = getChildAt(0);
		// The removed child's width is added to displayOffset, so the next child becomes first at
		// the right place.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycledViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			// Lowering rightViewIndex lets fillRight add this item again later.
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void placeChildren(int dx) {
		if (getChildCount() > 0) {
			// dx is applied once per pass, and the children are placed edge to edge from the top.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the detector sees every event; either one handling it
		// consumes it.
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	/**
	 * A touch stops a running fling.
	 */
	boolean handleDown() {
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(float velocityX) {
		synchronized (this) {
			// Velocity is negated so a leftward swipe raises x, and the fling is bounded to
			// 0..maxX. requestLayout starts the pass that reads the scroller.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}

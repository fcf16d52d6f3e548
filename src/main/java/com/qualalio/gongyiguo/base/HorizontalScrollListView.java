package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView for rows that scroll sideways: it takes over a touch only for a vertical scroll.
 */
public class HorizontalScrollListView extends ListView {

	private GestureDetector gestureDetector;

	public HorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both always see the event (no short-circuit), so the detector also gets the down.
		return super.onInterceptTouchEvent(ev) & gestureDetector.onTouchEvent(ev);
	}
}

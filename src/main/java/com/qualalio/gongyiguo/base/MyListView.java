package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that takes over a touch only for a vertical scroll, so sideways moves stay with its
 * children.
 */
public class MyListView extends ListView {

	private GestureDetector gestureDetector;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new MyListGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both always see the event (no short-circuit), so the detector also gets the down.
		return super.onInterceptTouchEvent(ev) & gestureDetector.onTouchEvent(ev);
	}
}

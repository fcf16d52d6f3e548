package com.qualalio.gongyiguo.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final HorizontalScrollListView listView;

  HorizontalScrollGestureListener(HorizontalScrollListView paramHorizontalScrollListView)
  {
    this.listView = paramHorizontalScrollListView;
  }

  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // Claims the scroll only for diagonal motion that is at least as vertical as horizontal. A
    // move with zero on either axis gives false.
    return (paramFloat2 != 0.0F) && (paramFloat1 != 0.0F) && (Math.abs(paramFloat2) >= Math.abs(paramFloat1));
  }
}

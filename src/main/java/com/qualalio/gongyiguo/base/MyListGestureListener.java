package com.qualalio.gongyiguo.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MyListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final MyListView listView;

  MyListGestureListener(MyListView paramMyListView)
  {
    this.listView = paramMyListView;
  }

  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // Claims the scroll when vertical distance is at least horizontal. Ties, including no
    // movement, count as vertical.
    return Math.abs(paramFloat2) >= Math.abs(paramFloat1);
  }
}

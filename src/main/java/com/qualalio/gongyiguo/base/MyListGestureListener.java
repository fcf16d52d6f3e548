/*
 * Tells MyListView whether a scroll step is mostly vertical: true when the vertical distance is at
 * least the horizontal, ties included, e.g. 5 against 5.
 */
package com.qualalio.gongyiguo.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MyListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final MyListView listView;

  MyListGestureListener(MyListView listView)
  {
    this.listView = listView;
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return Math.abs(distanceY) >= Math.abs(distanceX);
  }
}

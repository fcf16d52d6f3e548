/*
 * Reports whether a scroll step is mostly vertical. It is true only when both distances are
 * nonzero and the vertical one is at least as large, so purely vertical or purely horizontal steps
 * return false.
 */
package com.qualalio.gongyiguo.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final HorizontalScrollListView listView;

  HorizontalScrollGestureListener(HorizontalScrollListView listView)
  {
    this.listView = listView;
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return (distanceY != 0.0F) && (distanceX != 0.0F) && (Math.abs(distanceY) >= Math.abs(distanceX));
  }
}

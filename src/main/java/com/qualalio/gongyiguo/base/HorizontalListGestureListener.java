/*
 * Turns gestures on HorizontalListView into list actions. Down and fling go to the view itself,
 * and scroll adds the horizontal distance to its nextX and requests a layout. Taps and long
 * presses are hit-tested against the visible children in screen coordinates to fire the item
 * listeners. Visible child j maps to adapter position leftViewIndex + 1 + j.
 */
package com.qualalio.gongyiguo.base;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final HorizontalListView listView;

  HorizontalListGestureListener(HorizontalListView listView)
  {
    this.listView = listView;
  }

  /**
   * Both the rectangle and the event use raw screen coordinates, so the test holds whatever the
   * list's offset. E.g. a child at screen (40,100) sized 80 by 60 contains x 40 to 119 and y 100
   * to 159, since Rect.contains excludes the right and bottom edges.
   */
  private static boolean isTouchInside(MotionEvent event, View view)
  {
    Rect bounds = new Rect();
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int right = view.getWidth() + left;
    int top = location[1];
    int bottom = view.getHeight() + top;
    bounds.set(left, top, right, bottom);
    return bounds.contains((int)event.getRawX(), (int)event.getRawY());
  }

  public final boolean onDown(MotionEvent event)
  {
    return this.listView.handleDown();
  }

  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    return this.listView.handleFling(velocityX);
  }

  public final void onLongPress(MotionEvent event)
  {
    // Children are scanned left to right and the first hit wins; if none contains the press,
    // nothing fires.
    int i = this.listView.getChildCount();
    int j = 0;
    while (j < i)
    {
      View child = this.listView.getChildAt(j);
      if (!isTouchInside(event, child))
      {
        j++;
        continue;
      }
      if (this.listView.onItemLongClickListener != null)
        this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, this.listView.leftViewIndex + 1 + j, this.listView.adapter.getItemId(j + (this.listView.leftViewIndex + 1)));
      break;
    }
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    synchronized (this.listView)
    {
      // distanceX is the previous x minus the current x, so dragging left grows nextX. The update
      // holds the view's lock, the same one HorizontalListObserver takes.
      this.listView.nextX += (int)distanceX;
    }
    this.listView.requestLayout();
    return true;
  }

  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    int i = 0;
    while (i < this.listView.getChildCount())
    {
      View child = this.listView.getChildAt(i);
      if (!isTouchInside(event, child))
      {
        i++;
        continue;
      }
      // The click listener fires before the selected listener, and both get the same position and
      // id.
      if (this.listView.onItemClickListener != null)
        this.listView.onItemClickListener.onItemClick(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
      if (this.listView.onItemSelectedListener != null)
        this.listView.onItemSelectedListener.onItemSelected(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
      break;
    }
    // True is returned even when no child was hit, so the tap is always consumed.
    return true;
  }
}

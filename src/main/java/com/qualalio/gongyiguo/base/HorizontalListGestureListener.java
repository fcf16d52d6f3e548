package com.qualalio.gongyiguo.base;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final HorizontalListView listView;

  HorizontalListGestureListener(HorizontalListView paramHorizontalListView)
  {
    this.listView = paramHorizontalListView;
  }

  /**
   * Compares screen coordinates: the view's on-screen bounds against the event's raw position.
   * Rect.contains excludes the right and bottom edges.
   */
  private static boolean isTouchInside(MotionEvent paramMotionEvent, View paramView)
  {
    Rect localRect = new Rect();
    int[] arrayOfInt = new int[2];
    paramView.getLocationOnScreen(arrayOfInt);
    int i = arrayOfInt[0];
    int j = paramView.getWidth() + i;
    int k = arrayOfInt[1];
    int m = paramView.getHeight() + k;
    localRect.set(i, k, j, m);
    return localRect.contains((int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY());
  }

  public final boolean onDown(MotionEvent paramMotionEvent)
  {
    return this.listView.handleDown();
  }

  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return this.listView.handleFling(paramFloat1);
  }

  /**
   * A long press goes to the first child whose bounds contain the touch, so there is at most one
   * listener call.
   */
  public final void onLongPress(MotionEvent paramMotionEvent)
  {
    int i = this.listView.getChildCount();
    int j = 0;
    while (j < i)
    {
      View localView = this.listView.getChildAt(j);
      if (!isTouchInside(paramMotionEvent, localView))
      {
        j++;
        continue;
      }
      // Child j sits at adapter position leftViewIndex + 1 + j. For example, leftViewIndex 4 and
      // child 0 give position 5.
      if (this.listView.onItemLongClickListener != null)
        this.listView.onItemLongClickListener.onItemLongClick(this.listView, localView, this.listView.leftViewIndex + 1 + j, this.listView.adapter.getItemId(j + (this.listView.leftViewIndex + 1)));
      break;
    }
  }

  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    synchronized (this.listView)
    {
      // distanceX is the previous x minus the current x, so a leftward drag adds to nextX. It is
      // changed under the list's lock, which the data-change observer also takes.
      this.listView.nextX += (int)paramFloat1;
    }
    this.listView.requestLayout();
    return true;
  }

  /**
   * A confirmed tap notifies both the click and the selection listener for the touched child. It
   * returns true even when no child is hit.
   */
  public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
  {
    int i = 0;
    while (i < this.listView.getChildCount())
    {
      View localView = this.listView.getChildAt(i);
      if (!isTouchInside(paramMotionEvent, localView))
      {
        i++;
        continue;
      }
      if (this.listView.onItemClickListener != null)
        this.listView.onItemClickListener.onItemClick(this.listView, localView, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
      if (this.listView.onItemSelectedListener != null)
        this.listView.onItemSelectedListener.onItemSelected(this.listView, localView, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
      break;
    }
    return true;
  }
}

/*
 * Keeps HorizontalListView in step with its adapter. A change sets dataChanged under the view's
 * lock and requests a redraw and layout, while an invalidation resets the view first.
 */
package com.qualalio.gongyiguo.base;

import android.database.DataSetObserver;

final class HorizontalListObserver extends DataSetObserver
{
  final HorizontalListView listView;

  HorizontalListObserver(HorizontalListView listView)
  {
    this.listView = listView;
  }

  public final void onChanged()
  {
    synchronized (this.listView)
    {
      this.listView.dataChanged = true;
    }
    this.listView.invalidate();
    this.listView.requestLayout();
  }

  public final void onInvalidated()
  {
    this.listView.reset();
    this.listView.invalidate();
    this.listView.requestLayout();
  }
}

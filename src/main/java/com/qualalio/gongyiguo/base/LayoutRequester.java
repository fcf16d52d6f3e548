/*
 * Runnable that requests a fresh layout of the HorizontalListView when run, so a layout pass can
 * be posted for later.
 */
package com.qualalio.gongyiguo.base;

final class LayoutRequester
  implements Runnable
{
  final HorizontalListView listView;

  LayoutRequester(HorizontalListView listView)
  {
    this.listView = listView;
  }

  public final void run()
  {
    this.listView.requestLayout();
  }
}

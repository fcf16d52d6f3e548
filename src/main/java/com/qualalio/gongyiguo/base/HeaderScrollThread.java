/*
 * Animates RefreshListView's header back up. While the header's top padding exceeds 1, it posts
 * message 0, which shrinks that padding to three quarters, and sleeps 5 ms. It then posts 1 to
 * start loading when state is 2, or 2 to reset the header otherwise.
 */
package com.qualalio.gongyiguo.base;

import android.os.Message;

final class HeaderScrollThread extends Thread
{
  final RefreshListView refreshList;

  HeaderScrollThread(RefreshListView refreshList)
  {
    this.refreshList = refreshList;
  }

  public final void run()
  {
    // The padding falls by truncated quarters, e.g. 100, 75, 56, 42 and so on down to 1, which
    // ends the loop.
    while (this.refreshList.headerView.getPaddingTop() > 1)
    {
      Message shrinkMsg = this.refreshList.refreshHandler.obtainMessage();
      shrinkMsg.what = 0;
      this.refreshList.refreshHandler.sendMessage(shrinkMsg);
      try
      {
        sleep(5L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    Message doneMsg = this.refreshList.refreshHandler.obtainMessage();
    if (this.refreshList.state == 2)
      doneMsg.what = 1;
    else
      doneMsg.what = 2;
    this.refreshList.refreshHandler.sendMessage(doneMsg);
  }
}

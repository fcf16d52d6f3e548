package com.qualalio.gongyiguo.base;

import android.os.Message;

/**
 * Closes the header by asking the handler for one shrink step every 5 ms, then reports the final
 * state.
 */
final class HeaderScrollThread extends Thread
{
  final RefreshListView refreshList;

  HeaderScrollThread(RefreshListView paramRefreshListView)
  {
    this.refreshList = paramRefreshListView;
  }

  public final void run()
  {
    // Each message 0 cuts the top padding to 75%, for example 40, 30, 22, 16. The loop ends once
    // the padding is 1 or less.
    while (this.refreshList.headerView.getPaddingTop() > 1)
    {
      Message localMessage2 = this.refreshList.refreshHandler.obtainMessage();
      localMessage2.what = 0;
      this.refreshList.refreshHandler.sendMessage(localMessage2);
      try
      {
        sleep(5L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
    Message localMessage1 = this.refreshList.refreshHandler.obtainMessage();
    // State 2 leads to loading (message 1). Any other state resets the header (message 2).
    if (this.refreshList.state == 2)
      localMessage1.what = 1;
    else
      localMessage1.what = 2;
    this.refreshList.refreshHandler.sendMessage(localMessage1);
  }
}

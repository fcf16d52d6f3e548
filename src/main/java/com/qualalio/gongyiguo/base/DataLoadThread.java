/*
 * Runs the refresh fetch for RefreshListView on its own thread: it calls the data provider's
 * fetchData, stores the result in refreshResult, then posts message 3 so RefreshHandler resets the
 * header.
 */
package com.qualalio.gongyiguo.base;

import android.os.Message;

final class DataLoadThread extends Thread
{
  final RefreshHandler handler;

  DataLoadThread(RefreshHandler handler)
  {
    this.handler = handler;
  }

  public final void run()
  {
    // Without a provider the fetch is skipped, but message 3 is still sent, so the header still
    // resets.
    if (this.handler.refreshList.dataProvider != null)
      this.handler.refreshList.refreshResult = this.handler.refreshList.dataProvider.fetchData();
    Message msg = this.handler.refreshList.refreshHandler.obtainMessage();
    msg.what = 3;
    this.handler.refreshList.refreshHandler.sendMessage(msg);
  }
}

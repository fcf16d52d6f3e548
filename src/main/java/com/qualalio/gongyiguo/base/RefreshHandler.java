/*
 * Drives RefreshListView's pull-to-refresh header from numbered messages sent by
 * HeaderScrollThread and DataLoadThread. Message 0 shrinks the header's top padding by a quarter.
 * Message 1 shows the loading text and progress, sets state 3 and starts a DataLoadThread. Message
 * 2 resets the header without fetching, and 3, sent after a fetch, resets it the same way and also
 * stamps the last-update time. Both resets set state 0 and select position 1.
 */
package com.qualalio.gongyiguo.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;

import java.util.Date;

final class RefreshHandler extends Handler
{
  final RefreshListView refreshList;

  RefreshHandler(RefreshListView refreshList)
  {
    this.refreshList = refreshList;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      // The new padding is truncated to int, e.g. 30 times 0.75 is 22.5 and becomes 22, so
      // repeated shrinks reach 1 and HeaderScrollThread's loop ends.
      this.refreshList.headerView.setPadding(this.refreshList.headerView.getPaddingLeft(), (int)(this.refreshList.headerView.getPaddingTop() * 0.75F), this.refreshList.headerView.getPaddingRight(), this.refreshList.headerView.getPaddingBottom());
      break;
    case 1:
      this.refreshList.headerTipText.setText("正在加载...");
      this.refreshList.headerProgress.setVisibility(View.VISIBLE);
      this.refreshList.pullIndicator.setVisibility(View.GONE);
      this.refreshList.releaseIndicator.setVisibility(View.GONE);
      // State 3 is set before the load thread starts, so the state already reads as loading while
      // the fetch runs.
      this.refreshList.state = 3;
      new DataLoadThread(this).start();
      break;
    case 2:
      this.refreshList.headerTipText.setText("下拉刷新");
      // INVISIBLE keeps the progress view's space; GONE removes it from layout.
      this.refreshList.headerProgress.setVisibility(View.INVISIBLE);
      this.refreshList.pullIndicator.setVisibility(View.VISIBLE);
      this.refreshList.releaseIndicator.setVisibility(View.GONE);
      this.refreshList.headerView.setPadding(this.refreshList.headerView.getPaddingLeft(), 0, this.refreshList.headerView.getPaddingRight(), this.refreshList.headerView.getPaddingBottom());
      this.refreshList.state = 0;
      this.refreshList.setSelection(1);
      break;
    case 3:
      this.refreshList.headerTipText.setText("下拉刷新");
      this.refreshList.headerProgress.setVisibility(View.INVISIBLE);
      this.refreshList.pullIndicator.setVisibility(View.VISIBLE);
      this.refreshList.releaseIndicator.setVisibility(View.GONE);
      // The last-update line formats the current time with the list's dateFormat into the header
      // string resource.
      this.refreshList.lastUpdateText.setText(this.refreshList.getContext().getString(R.string.app_list_header_refresh_last_update, this.refreshList.dateFormat.format(new Date())));
      this.refreshList.headerView.setPadding(this.refreshList.headerView.getPaddingLeft(), 0, this.refreshList.headerView.getPaddingRight(), this.refreshList.headerView.getPaddingBottom());
      this.refreshList.state = 0;
      this.refreshList.setSelection(1);
      break;
    default:
      break;
    }
  }
}

package com.qualalio.gongyiguo.base;

import android.os.Handler;
import android.os.Message;

import com.bunnyrunny.qianyanabc.R;

import java.util.Date;

/**
 * Applies header changes on the handler's thread. Codes: 0 shrinks one step, 1 starts loading, 2
 * resets, 3 means loading finished.
 */
final class RefreshHandler extends Handler
{
  final RefreshListView refreshList;

  RefreshHandler(RefreshListView paramRefreshListView)
  {
    this.refreshList = paramRefreshListView;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
      // Int truncation: a top of 10 becomes 7, and a top of 1 becomes 0.
      this.refreshList.headerView.setPadding(this.refreshList.headerView.getPaddingLeft(), (int)(this.refreshList.headerView.getPaddingTop() * 0.75F), this.refreshList.headerView.getPaddingRight(), this.refreshList.headerView.getPaddingBottom());
      break;
    case 1:
      // State 3 marks a load in progress. The fetch runs on its own thread and posts message 3
      // when done.
      this.refreshList.headerTipText.setText("正在加载...");
      this.refreshList.headerProgress.setVisibility(0);
      this.refreshList.pullIndicator.setVisibility(8);
      this.refreshList.releaseIndicator.setVisibility(8);
      this.refreshList.state = 3;
      new DataLoadThread(this).start();
      break;
    case 2:
      this.refreshList.headerTipText.setText("下拉刷新");
      // 4 is INVISIBLE and keeps the progress view's space; 8 is GONE and removes it from layout.
      this.refreshList.headerProgress.setVisibility(4);
      this.refreshList.pullIndicator.setVisibility(0);
      this.refreshList.releaseIndicator.setVisibility(8);
      this.refreshList.headerView.setPadding(this.refreshList.headerView.getPaddingLeft(), 0, this.refreshList.headerView.getPaddingRight(), this.refreshList.headerView.getPaddingBottom());
      this.refreshList.state = 0;
      // Selecting position 1 scrolls past position 0.
      this.refreshList.setSelection(1);
      break;
    case 3:
      this.refreshList.headerTipText.setText("下拉刷新");
      this.refreshList.headerProgress.setVisibility(4);
      this.refreshList.pullIndicator.setVisibility(0);
      this.refreshList.releaseIndicator.setVisibility(8);
      // Only a finished load updates the last-update time; otherwise this matches case 2.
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

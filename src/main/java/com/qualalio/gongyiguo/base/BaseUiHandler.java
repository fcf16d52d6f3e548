/*
 * Turns numbered messages into BaseUi calls on the handler's thread. 2 shows the loading indicator
 * and 3 hides it. 4 hides it and toasts the bundle's "data" text, and 1 reports an error for the
 * bundle's "task" id. 0 parses "data" into an ActionResponse for onData, or reports completion
 * when data is absent; other codes are ignored, and any exception is printed and shown as a toast.
 */
package com.qualalio.gongyiguo.base;

import android.os.Handler;
import android.os.Message;

public class BaseUiHandler extends Handler
{
  protected BaseUi ui;

  public BaseUiHandler(BaseUi baseUi)
  {
    this.ui = baseUi;
  }

  public void handleMessage(Message msg)
  {
    try
    {
      switch (msg.what)
      {
      default:
        return;
      case 0:
        this.ui.hideLoading();
        int taskId = msg.getData().getInt("task");
        String data = msg.getData().getString("data");
        if (data != null)
        {
          ActionResponse resp = com.qualalio.gongyiguo.net.MessageParser.parseResponse(data);
          this.ui.onData(taskId, resp);
          return;
        }
        com.qualalio.gongyiguo.net.MessageParser.onEmptyResult(taskId);
        this.ui.onComplete(taskId);
        return;
      case 1:
        this.ui.hideLoading();
        this.ui.onError2(msg.getData().getInt("task"));
        return;
      case 4:
        this.ui.hideLoading();
        this.ui.showToast(msg.getData().getString("data"));
        return;
      case 2:
        this.ui.showLoading();
        return;
      case 3:
        this.ui.hideLoading();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.ui.showToast(e.getMessage());
    }
  }
}

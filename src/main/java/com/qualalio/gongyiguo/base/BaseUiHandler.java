package com.qualalio.gongyiguo.base;

import android.os.Handler;
import android.os.Message;

/**
 * Maps message codes to BaseUi calls: 0 data, 1 error, 2 show loading, 3 hide loading, 4 toast.
 * Unknown codes are ignored.
 */
public class BaseUiHandler extends Handler
{
  protected BaseUi ui;

  public BaseUiHandler(BaseUi baseUi)
  {
    this.ui = baseUi;
  }

  public void handleMessage(Message paramMessage)
  {
    try
    {
      switch (paramMessage.what)
      {
      default:
        return;
      case 0:
        this.ui.hideLoading();
        int i = paramMessage.getData().getInt("task");
        String str = paramMessage.getData().getString("data");
        // Null data counts as an empty result, so onComplete is called instead of onData.
        if (str != null)
        {
          ActionResponse localActionResponse = com.qualalio.gongyiguo.net.MessageParser.parseResponse(str);
          this.ui.onData(i, localActionResponse);
          return;
        }
        com.qualalio.gongyiguo.net.MessageParser.onEmptyResult(i);
        this.ui.onComplete(i);
        return;
      case 1:
        this.ui.hideLoading();
        this.ui.onError2(paramMessage.getData().getInt("task"));
        return;
      case 4:
        this.ui.hideLoading();
        this.ui.showToast(paramMessage.getData().getString("data"));
        return;
      case 2:
        this.ui.showLoading();
        return;
      case 3:
        this.ui.hideLoading();
        return;
      }
    }
    catch (Exception localException)
    {
      // Any exception from parsing or a callback is shown as a toast instead of escaping the
      // handler.
      localException.printStackTrace();
      this.ui.showToast(localException.getMessage());
    }
  }
}

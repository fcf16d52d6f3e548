/*
 * Runnable that posts params to url through ApiClient, parses the reply with MessageParser and
 * passes the resulting ActionResponse to the service's handleEvent. Any exception from the
 * request, the parse or handleEvent is only printed, so the service gets no event for that
 * request.
 */
package com.qualalio.gongyiguo.base;

import java.util.HashMap;

final class RequestTask
  implements Runnable
{
  final BaseService service;
  final String url;
  final HashMap params;
  final int requestCode;

  RequestTask(BaseService service, String url, HashMap params)
  {
    this.service = service;
    this.url = url;
    this.params = params;
    this.requestCode = 1015;
  }

  public final void run()
  {
    try
    {
      String str = new com.qualalio.gongyiguo.net.ApiClient(this.url).post(this.params);
      this.service.handleEvent(com.qualalio.gongyiguo.net.MessageParser.parseResponse(str));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}

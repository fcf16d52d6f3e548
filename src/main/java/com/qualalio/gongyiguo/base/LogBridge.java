/*
 * Adapts LoggerInterface to Android debug logging under BaseApp.logTag; setTag ignores its
 * argument, so that tag stays fixed.
 */
package com.qualalio.gongyiguo.base;

import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

final class LogBridge
  implements LoggerInterface
{
  final BaseApp app;

  LogBridge(BaseApp app)
  {
    this.app = app;
  }

  public final void log(String content)
  {
    Log.d(BaseApp.logTag, content);
  }

  public final void log(String content, Throwable t)
  {
    Log.d(BaseApp.logTag, content, t);
  }

  public final void setTag(String tag)
  {
  }
}

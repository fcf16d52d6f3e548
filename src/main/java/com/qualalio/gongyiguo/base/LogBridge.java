package com.qualalio.gongyiguo.base;

import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Sends the logger interface's messages to Logcat at debug level under BaseApp.logTag.
 */
final class LogBridge
  implements LoggerInterface
{
  final BaseApp app;

  LogBridge(BaseApp paramBaseApp)
  {
    this.app = paramBaseApp;
  }

  public final void log(String paramString)
  {
    Log.d(BaseApp.logTag, paramString);
  }

  public final void log(String paramString, Throwable paramThrowable)
  {
    Log.d(BaseApp.logTag, paramString, paramThrowable);
  }

  /**
   * Tag changes are ignored, so BaseApp.logTag is always used.
   */
  public final void setTag(String paramString)
  {
  }
}

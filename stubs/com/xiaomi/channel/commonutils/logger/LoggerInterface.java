package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the logger interface of the Xiaomi push SDK (not available from a public
 * registry). The push stand-in (com.xiaomi.mipush.sdk.MiPushClient) writes its log lines here
 * once the app has set a logger through Logger.setLogger.
 */
public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}

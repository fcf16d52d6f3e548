package com.xiaomi.mipush.sdk;

import java.util.function.Predicate;

/**
 * Stand-in for the Xiaomi push service's server side, where an app's own server sends its pushes.
 * Plain Java, so that the stand-in API server can call it. The device is the app in this process:
 * MiPushClient.registerPush names it, and push() hands it the message through MiPushClient.deliver,
 * which delivers it only when the registration, alias and topic match.
 */
public final class PushServer {

    static volatile Predicate<MiPushMessage> device;

    private PushServer() {
    }

    /** Pushes content to the device with this topic and alias (null: any). True when a receiver got it. */
    public static boolean push(String content, int passThrough, String topic, String alias) {
        Predicate<MiPushMessage> to = device;
        if (to == null) {
            return false;
        }
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setPassThrough(passThrough);
        message.setTopic(topic);
        message.setAlias(alias);
        return to.test(message);
    }
}

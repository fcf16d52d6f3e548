package com.xiaomi.mipush.sdk;

import java.util.function.Consumer;

/**
 * Stand-in for the Xiaomi push service's server side, where an app's own server sends its pushes.
 * Plain Java, so that the stand-in API server can call it. The device is the app in this process:
 * MiPushClient.registerPush names it, and push() hands it the message through MiPushClient.deliver,
 * which delivers it only when the registration, alias and topic match.
 */
public final class PushServer {

    static volatile Consumer<MiPushMessage> device;

    private PushServer() {
    }

    /** Pushes content as a pass-through message to the device with this topic and alias (null: any). */
    public static void push(String content, String topic, String alias) {
        Consumer<MiPushMessage> to = device;
        if (to == null) {
            return;
        }
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setPassThrough(1);
        message.setTopic(topic);
        message.setAlias(alias);
        to.accept(message);
    }
}

package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK's MiPushMessage: one pushed message as the push stand-in hands
 * it to the app's PushMessageReceiver. content is the payload; passThrough 1 means the app handles
 * it itself, 0 that it is a notification; alias and topic say whom it was pushed to (null = every
 * registered device).
 */
public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String topic;
    private String alias;
    private int passThrough;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }
}

package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver. The push stand-in (MiPushClient) sends
 * an explicit broadcast to every receiver of this type that the app's manifest declares; the
 * broadcast carries either a MiPushMessage (handed to onReceiveMessage) or a MiPushCommandMessage
 * (handed to onCommandResult).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    static final String EXTRA_MESSAGE = "mipush_payload";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable payload = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (payload instanceof MiPushMessage) {
            onReceiveMessage(context, (MiPushMessage) payload);
        } else if (payload instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) payload);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}

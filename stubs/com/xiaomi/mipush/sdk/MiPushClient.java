package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (the SDK is not available from a public
 * registry). It is a push service inside the app's own process:
 * - registerPush gives the device a registration id; setAlias, subscribe and unsubscribe keep the
 *   alias and the topics the app sets (in the preferences file "mipush");
 * - each of these commands is reported as a MiPushCommandMessage to the PushMessageReceiver
 *   subclasses the app's manifest declares (explicit broadcast, so no intent filter is needed);
 * - deliver(context, message) is the way in for a push (PushServer, the push service stand-in,
 *   calls it for the app that registered; a test may too): the message reaches the receivers'
 *   onReceiveMessage when the device is registered and the message's alias and topic, where set,
 *   are the app's.
 */
public class MiPushClient {

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TOPICS = "topics";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        PushServer.device = message -> deliver(app, message);
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        report(context, "register", regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString(KEY_ALIAS, alias).commit();
        report(context, "set-alias", alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        Set<String> topics = topics(context);
        topics.add(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).commit();
        report(context, "subscribe-topic", topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = topics(context);
        topics.remove(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).commit();
        // the command name as the app's receiver tests it
        report(context, "unsubscibe-topic", topic);
    }

    public static List<String> getAllAlias(Context context) {
        List<String> all = new ArrayList<String>();
        String alias = prefs(context).getString(KEY_ALIAS, null);
        if (alias != null) {
            all.add(alias);
        }
        return all;
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(topics(context));
    }

    /**
     * Pushes one message to this device. Returns true when it was handed to a receiver.
     */
    public static boolean deliver(Context context, MiPushMessage message) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REG_ID, null) == null) {
            Logger.log("push dropped: not registered");
            return false;
        }
        if (message.getAlias() != null && !message.getAlias().equals(prefs.getString(KEY_ALIAS, null))) {
            Logger.log("push dropped: alias " + message.getAlias());
            return false;
        }
        if (message.getTopic() != null && !topics(context).contains(message.getTopic())) {
            Logger.log("push dropped: topic " + message.getTopic());
            return false;
        }
        return send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, message) > 0;
    }

    private static void report(Context context, String command, String argument) {
        Logger.log(command + " " + argument);
        send(context, PushMessageReceiver.ACTION_COMMAND_RESULT,
                new MiPushCommandMessage(command, Arrays.asList(argument), 0L, null));
    }

    private static int send(Context context, String action, Serializable payload) {
        Context app = context.getApplicationContext();
        int sent = 0;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return 0;
            }
            for (ActivityInfo receiver : info.receivers) {
                Class<?> type = Class.forName(receiver.name, false, app.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    Intent intent = new Intent(action);
                    intent.setClassName(app, receiver.name);
                    intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, payload);
                    app.sendBroadcast(intent);
                    sent++;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("no package info: " + e);
        } catch (ClassNotFoundException e) {
            Logger.log("receiver class missing: " + e);
        }
        return sent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> topics(Context context) {
        return new HashSet<String>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
    }
}

/*
 * Reacts to login results posted to the main thread: for message code 20 carrying a login response
 * whose code is not "10000", it shows a toast on the activity, and every other message is ignored.
 */
package com.qualalio.gongyiguo.fragment;

import android.os.Handler;
import android.os.Message;

import com.qualalio.gongyiguo.base.ActionResponse;

public final class LoginHandler extends Handler {

    final MainActivity activity;

    public LoginHandler(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A failed cast or a null field in the message is caught and only printed, so a bad
        // message never crashes the handler.
        try {
            switch (msg.what) {
                case 20: {
                    ActionResponse resp = (ActionResponse) msg.obj;
                    if (resp.getAction().equals("login")) {
                        if (!resp.getCode().equals("10000")) {
                            activity.showToast("登陆后可获得更多功能");
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Handler that keeps a reference to a MessageHandleService, binds to the Looper of the thread that
 * creates it, and passes each message straight to the base Handler's default handling.
 */
package com.qualalio.gongyiguo.service;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final MessageHandleService service;
    
    MessageHandler(final MessageHandleService service) {
        super();
        this.service = service;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
    }
}

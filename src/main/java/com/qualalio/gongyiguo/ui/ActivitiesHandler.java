/*
 * Handles messages for the UiActivities screen. The base handler processes each message first,
 * then the local dispatch runs, and any exception it throws is printed and shown to the user as a
 * toast.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;

final class ActivitiesHandler extends BaseUiHandler {

    final UiActivities activities;

    public ActivitiesHandler(UiActivities activity, BaseUi base) {
        super(base);
        activities = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Base handling runs before the try block, so an exception thrown there is not caught or
        // toasted here.
        super.handleMessage(message);
        try {
           // Every what value reaches default, so only the base handler's work applies.
           switch (message.what) {
           default:
        	   break;
           }
        } catch (Exception exception) {
            exception.printStackTrace();
            activities.showToast(exception.getMessage());
        }
    }
}

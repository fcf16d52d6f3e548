package com.qualalio.gongyiguo.ui;

import android.support.v4.view.dj;
import android.util.Log;
import android.view.View;

/**
 * Mirrors StoryPageListener for the send button with two labelled pages. It never changes the
 * button's enabled state.
 */
final class ActivityPageChangeListener extends dj {
	final UiActivity activity;
	ActivityPageChangeListener(UiActivity activity) { this.activity = activity; }
    @Override
    public final void g_(int i) {

    }

    @Override
    public final void a(int arg0, float arg1, int arg2) {

    }

    /**
     * Shows the send button with the label that fits the page at the given position.
     *
     * @param arg0 Position index of the page.
     */
    @Override
    public final void c_(int arg0) {
    	Log.d(UiActivity.TAG, "position=" + arg0);
    	if (arg0 == 0) {
    		activity.sendButton.setVisibility(View.VISIBLE);
    		activity.sendButton.setText("分享");
    	} else if (arg0 == 1) {
    		activity.sendButton.setVisibility(View.VISIBLE);
    		activity.sendButton.setText("发布");
    	} else {
    		// Positions from 2 on hide the button but keep its layout space.
    		activity.sendButton.setVisibility(View.INVISIBLE);
    	}
    }
}

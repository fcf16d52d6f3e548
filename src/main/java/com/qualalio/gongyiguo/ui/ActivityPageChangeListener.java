package com.qualalio.gongyiguo.ui;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * Mirrors StoryPageListener for the send button with two labelled pages. It never changes the
 * button's enabled state.
 */
final class ActivityPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final UiActivity activity;
	ActivityPageChangeListener(UiActivity activity) { this.activity = activity; }
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the send button with the label that fits the page at the given position.
     *
     * @param position Position index of the page.
     */
    @Override
    public final void onPageSelected(int position) {
    	Log.d(UiActivity.TAG, "position=" + position);
    	if (position == 0) {
    		activity.sendButtonView.setVisibility(View.VISIBLE);
    		activity.sendButtonView.setText("分享");
    	} else if (position == 1) {
    		activity.sendButtonView.setVisibility(View.VISIBLE);
    		activity.sendButtonView.setText("发布");
    	} else {
    		// Positions from 2 on hide the button but keep its layout space.
    		activity.sendButtonView.setVisibility(View.INVISIBLE);
    	}
    }
}

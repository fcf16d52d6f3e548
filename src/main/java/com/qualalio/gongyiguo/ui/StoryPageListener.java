/*
 * Keeps the story screen's action button in step with the selected pager page, including whether
 * donating is allowed.
 */
package com.qualalio.gongyiguo.ui;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

final class StoryPageListener extends ViewPager.SimpleOnPageChangeListener {
   final UiStory story;
   StoryPageListener(UiStory story) { this.story = story; }
    /**
     * Scroll state and scroll offsets are ignored, so the button changes only when a page is
     * selected.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the action button with the label that fits the page at the given position.
     *
	 * @param position Position index of the page.
     */
    @Override
    public final void onPageSelected(int position) {
    	Log.d(UiStory.TAG, "position=" + position);
    	if (position == 0) {
    		story.shareButton.setVisibility(View.VISIBLE);
    		story.shareButton.setText("分享");
    		story.shareButton.setEnabled(true);
    	} else if (position == 1) {
    		story.shareButton.setVisibility(View.VISIBLE);
    		story.shareButton.setText("发布");
    		story.shareButton.setEnabled(true);
    	} else if (position == 2) {
    		story.shareButton.setVisibility(View.VISIBLE);
    		story.shareButton.setText("捐款");
    		// Integer.valueOf throws NumberFormatException on a non-numeric status, and nothing
    		// here catches it. A status above 0 disables the button. With 0 or less, the enabled
    		// state left by the previous page stays as it was.
    		if (Integer.valueOf(story.status) > 0)
    			story.shareButton.setEnabled(false);
    	} else {
    		// INVISIBLE keeps the button's layout space and leaves its enabled state unchanged.
    		story.shareButton.setVisibility(View.INVISIBLE);
    	}
    }
}

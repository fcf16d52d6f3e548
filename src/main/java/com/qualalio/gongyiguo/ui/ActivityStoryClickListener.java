/*
 * On click, calls addMember on the activity with its storyId.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

final class ActivityStoryClickListener implements View.OnClickListener {
	final UiActivity activity;
	ActivityStoryClickListener(UiActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(View v) {
		activity.addMember(activity.storyId);
	}
}

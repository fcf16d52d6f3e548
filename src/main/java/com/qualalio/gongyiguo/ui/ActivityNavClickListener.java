/*
 * Handles clicks on the navigation control. With fullData set, the activity exits; otherwise it
 * calls openPageClearTop with MainActivity.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.qualalio.gongyiguo.fragment.MainActivity;

final class  ActivityNavClickListener implements View.OnClickListener {
    final UiActivity activity;

    ActivityNavClickListener(UiActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		if (activity.fullData) {
		      activity.exit();
		} else {
		      activity.openPageClearTop(MainActivity.class);
		}
	}
}

/*
 * Handles clicks for a UiActivity screen. Only a view with the id button_dollar does anything: it
 * opens the UiHtml5Show page through the stored activity, and every other id is ignored.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class ActivityButtonClickListener implements View.OnClickListener {
	final UiActivity activity;

	ActivityButtonClickListener(final UiActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.button_dollar:
			this.activity.openPage(UiHtml5Show.class);
			break;
		}
	}
}

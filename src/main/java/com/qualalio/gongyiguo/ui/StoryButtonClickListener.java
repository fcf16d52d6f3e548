/*
 * Handles clicks on UiStory. The button_dollar view opens the UiHtml5Show page, and other view ids
 * are ignored.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class StoryButtonClickListener implements View.OnClickListener {
	final UiStory story;

	StoryButtonClickListener(final UiStory uiStory) {
		this.story = uiStory;
	}

	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.button_dollar:
			this.story.openPage(UiHtml5Show.class);
			break;
		}
	}
}

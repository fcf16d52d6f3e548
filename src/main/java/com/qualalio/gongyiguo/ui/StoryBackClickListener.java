/*
 * Handles the back button on UiStory. When fullData is set, the story simply exits. Otherwise it
 * opens MainActivity with the activities above it cleared.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.qualalio.gongyiguo.fragment.MainActivity;

final class StoryBackClickListener implements View.OnClickListener {
	final UiStory story;

	StoryBackClickListener(final UiStory uiStory) {
		this.story = uiStory;
	}

	public final void onClick(final View view) {
		if (this.story.fullData) {
			this.story.exit();
		} else {
			this.story.openPageClearTop(MainActivity.class);
		}
	}
}

/*
 * Handles UI messages for UiStory. It defers to the base handler, its switch has no cases, and any
 * exception is printed and shown as a toast.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;

final class StoryHandler extends BaseUiHandler{
   final UiStory story;
	public StoryHandler(UiStory story, BaseUi activity) {
		super(activity);
		this.story = story;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			story.showToast(e.getMessage());
		}

	}
}

/*
 * Opens the donate editor for the current story. The Bundle carries action 2004 with the story's
 * id and title. StoryShareClickListener builds the same Bundle for any tab after the second.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class StoryRewardClickListener implements View.OnClickListener {
    final UiStory story;

    StoryRewardClickListener(final UiStory uiStory) {
        this.story = uiStory;
    }

    public final void onClick(final View view) {
        final Bundle data = new Bundle();
        // 2004 is the same action code that StoryShareClickListener uses for the donate editor.
        data.putInt("action", 2004);
        data.putString("story", this.story.storyId);
        data.putString("title", this.story.title);
        this.story.openEditDonate(data);
    }
}

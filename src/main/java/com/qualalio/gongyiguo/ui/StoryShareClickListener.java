/*
 * Chooses a share action from the pager tab that is currently shown.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class StoryShareClickListener implements View.OnClickListener {
    final UiStory story;

    StoryShareClickListener(final UiStory uiStory) {
        this.story = uiStory;
    }

    public final void onClick(final View view) {
        // Tab 0 shares a text that contains the story title. Tab 1 opens the article editor with
        // action 2001. Any other tab opens the donate editor with action 2004.
        final int index = this.story.viewPager.getCurrentItem();
        if (index == 0) {
            final String shareContent = "我刚刚在@示例平台 上参与了一个公益活动[" + story.title + "]，一起参与吧!http://www.app.example";
            this.story.shareText(this.story.title, shareContent);
        } else if (index == 1) {
            final Bundle data = new Bundle();
            data.putInt("action", 2001);
            data.putString("story", this.story.storyId);
            data.putString("title", this.story.title);
            this.story.openEditArticle(data);
        } else {
            final Bundle data = new Bundle();
            data.putInt("action", 2004);
            data.putString("story", this.story.storyId);
            data.putString("title", this.story.title);
            this.story.openEditDonate(data);
        }
    }
}

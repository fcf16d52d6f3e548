/*
 * Acts on the send button according to the current pager page. Page 0 shares a text naming the
 * activity title. Page 1 opens the article editor with action 2001, the story id and the title.
 * Any other page calls addMember with the story id.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class ActivityShareClickListener implements View.OnClickListener {
   final UiActivity activity;
   ActivityShareClickListener(UiActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v) {
        int index = activity.viewPager .getCurrentItem();
        if (index == 0) {
			String shareContent = "我刚刚在@示例应用 上参与了一个公益活动[" + activity.title + "]，一起参与吧!";
            activity.shareText(activity.title, shareContent);
        } else if (index == 1){
        	Bundle args = new Bundle();
        	args.putInt("action", 2001);
        	args.putString("story", activity.storyId);
        	args.putString("title", activity.title);
        	activity.openEditArticle(args);
         } else {
 			activity.addMember(activity.storyId);
        }
	}

}

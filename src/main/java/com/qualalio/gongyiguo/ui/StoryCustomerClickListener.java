/*
 * Opens the user preview for the story's customer on click, passing customerId under the key
 * "customer".
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class StoryCustomerClickListener implements View.OnClickListener {
   final UiStory story;
   StoryCustomerClickListener(UiStory story) { this.story = story; }
	@Override
	public final void onClick(View v) {
    	Bundle args = new Bundle();
    	args.putString("customer", story.customerId);
    	story.openPreviewUser(args);
	}

}

/*
 * On message 5, reads itemIndex from the message's Bundle and asks the story list adapter to
 * refresh that row's title image. Exceptions are only printed.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;

final class StoryListHandler extends BaseUiHandler {
    final UiStorys storys;
    public StoryListHandler(UiStorys storys, BaseUi activity) {
		super(activity);
		this.storys = storys;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		 try { switch (msg.what) {
		 case 5:
         	Bundle data = msg.getData();
        	// Bundle.getInt returns 0 when itemIndex is absent, so the first row is refreshed in
        	// that case.
        	int itemIndex = data.getInt("itemIndex");
        	storys.adapter.refreshTitleImage(itemIndex);
			break;
		 }} catch(Exception e){
			 e.printStackTrace();
		 }

	}
}

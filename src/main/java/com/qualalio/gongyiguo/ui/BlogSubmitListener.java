package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class BlogSubmitListener implements android.view.View.OnClickListener {
	final UiEditText editText;
	final String blogId;

	BlogSubmitListener(UiEditText uiEditText, String blogId) {
		this.editText = uiEditText;
		this.blogId = blogId;
	}

	@Override
	public final void onClick(View v) {
		// Posts the text as a comment on blogId with request 1010. No local state is updated, and
		// empty text is sent as-is.
		String content = editText.editText.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("blogId", blogId);
		params.put("content", content);
		editText.request(1010, "/comment/commentCreate", params);
	}
}

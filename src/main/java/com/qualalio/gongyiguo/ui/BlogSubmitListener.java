/*
 * Posts the text typed in an edit screen as a new comment on a blog. On click it reads the
 * EditText and sends blogId and content with request code 1010.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;
import android.widget.EditText;

import com.qualalio.gongyiguo.base.BaseUi;

import java.util.HashMap;

final class BlogSubmitListener implements android.view.View.OnClickListener {
	final BaseUi ui;
	final EditText editText;
	final String blogId;

	/**
	 * Two constructors bind the same listener either to UiEditText, with the blog id passed in, or
	 * to UiEditBlog, which supplies its own blogId.
	 */
	BlogSubmitListener(UiEditText uiEditText, String blogId) {
		this.ui = uiEditText;
		this.editText = uiEditText.editText;
		this.blogId = blogId;
	}

	BlogSubmitListener(UiEditBlog uiEditBlog) {
		this.ui = uiEditBlog;
		this.editText = uiEditBlog.editText;
		this.blogId = uiEditBlog.blogId;
	}

	@Override
	public final void onClick(View v) {
		// The text is sent as typed, even when empty. No check is made before the request.
		String content = editText.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("blogId", blogId);
		params.put("content", content);
		ui.request(1010, "/comment/commentCreate", params);
	}
}

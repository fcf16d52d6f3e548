/*
 * On click, takes the edited work text and stores it on the local customer object. It then sends
 * the text to /customer/edit under the key work, with request code 1012.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class WorkSubmitListener implements android.view.View.OnClickListener {
	final UiEditText editText;

	WorkSubmitListener(UiEditText uiEditText) {
		editText = uiEditText;
	}

	@Override
	public final void onClick(View v) {
		String work = editText.editText.getText().toString();
		// The local copy changes before the request is sent and does not wait for the server's
		// answer.
		editText.customer.setWork(work);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "work");
		params.put("val", work);
		editText.request(1012, "/customer/edit", params);
	}
}

/*
 * On click, takes the edited nickname and stores it on the local customer object. It then sends
 * the nickname to /customer/edit under the key longname, with request code 1012.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class NickSubmitListener implements android.view.View.OnClickListener {
	final UiEditText editText;

	NickSubmitListener(UiEditText uiEditText) {
		editText = uiEditText;
	}

	@Override
	public final void onClick(View v) {
		String nick = editText.editText.getText().toString();
		// The local copy changes before the request is sent and does not wait for the server's
		// answer.
		editText.customer.setLongName(nick);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "longname");
		params.put("val", nick);
		editText.request(1012, "/customer/edit", params);
	}
}

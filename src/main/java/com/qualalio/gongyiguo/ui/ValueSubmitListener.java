/*
 * On click, takes the edited signature and stores it on the local customer object. It then sends
 * the signature to /customer/edit under the key sign, with request code 1012.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class ValueSubmitListener implements android.view.View.OnClickListener {
	final UiEditText editText;

	ValueSubmitListener(UiEditText uiEditText) {
		editText = uiEditText;
	}

	@Override
	public final void onClick(View v) {
		String sign = editText.editText.getText().toString();
		// The local copy changes before the request is sent and does not wait for the server's
		// answer.
		editText.customer.setSign(sign);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "sign");
		params.put("val", sign);
		editText.request(1012, "/customer/edit", params);
	}
}

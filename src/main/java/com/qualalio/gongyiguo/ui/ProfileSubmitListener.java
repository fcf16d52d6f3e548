/*
 * On click, takes the edited city and stores it on the local customer object. It then sends the
 * city to /customer/edit under the key city, with request code 1012.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class ProfileSubmitListener implements android.view.View.OnClickListener {
	final UiEditText editText;

	ProfileSubmitListener(UiEditText uiEditText) {
		editText = uiEditText;
	}

	@Override
	public final void onClick(View v) {
		String city = editText.editText.getText().toString();
		// The local copy changes before the request is sent and does not wait for the server's
		// answer.
		editText.customer.setCity(city);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "city");
		params.put("val", city);
		editText.request(1012, "/customer/edit", params);
	}
}

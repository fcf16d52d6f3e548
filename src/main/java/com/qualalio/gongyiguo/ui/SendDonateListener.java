/*
 * Sends a donation when UiEditDonate's send button is clicked. It posts the story id given at
 * construction together with the page's current customer and donateValue as request 1026;
 * donateValue is read at click time, so the amount shown then is sent.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class SendDonateListener implements View.OnClickListener {
	final UiEditDonate donate;
	final String storyId;

	SendDonateListener(UiEditDonate uiEditDonate, String storyId) {
		this.donate = uiEditDonate;
		this.storyId = storyId;
	}

	@Override
	public final void onClick(View v) {
		// Send stays disabled until the reply; a failed reply enables it again.
		donate.sendButton.setEnabled(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storyId", storyId);
		params.put("customerId", donate.customer.getId());
		params.put("value", String.valueOf(donate.donateValue));
		donate.request(1026, "/donate/create", params);
	}
}

package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class StoryClickListener implements View.OnClickListener {
	final UiConfig config;
	StoryClickListener(UiConfig config) { this.config = config; }
	@Override
	public final void onClick(View v) {
		// Opens the customer's stories with the customerId under the key "customer".
		Bundle args = new Bundle();
		args.putString("customer", config.customerId);
		config.openPageWithData(UiStorys.class, args);
	}

}

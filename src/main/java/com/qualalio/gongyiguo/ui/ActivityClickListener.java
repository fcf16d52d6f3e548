package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
	final UiConfig config;
	ActivityClickListener(UiConfig config) { this.config = config; }
	@Override
	public final void onClick(View v) {
		// Opens the customer's activities with the customerId under the key "customer".
		Bundle args = new Bundle();
		args.putString("customer", config.customerId);
		config.openPageWithData(UiActivities.class, args);
	}

}

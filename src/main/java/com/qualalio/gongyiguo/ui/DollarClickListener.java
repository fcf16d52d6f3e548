/*
 * Click listener for UiConfig that opens the UiHtml5Show page on the dollar button; clicks on any
 * other view id do nothing.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class DollarClickListener implements View.OnClickListener {
	final UiConfig config;

	DollarClickListener(final UiConfig uiConfig) {
		this.config = uiConfig;
	}

	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.button_dollar:
			this.config.openPage(UiHtml5Show.class);
			break;
		}
	}
}

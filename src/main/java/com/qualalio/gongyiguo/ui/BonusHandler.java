/*
 * Handles message 0x06 for a UiHtml5Show screen. It refuses unregistered customers, sends a
 * bonus-create request for the current ad, and then adds the ad's value to the customer's local
 * remaining and total bonus. In every path that gets past the check, it makes the button visible
 * again.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Message;
import android.view.View;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;

import java.util.HashMap;

final class BonusHandler extends BaseUiHandler {
	final UiHtml5Show show;

	public BonusHandler(final UiHtml5Show show, final BaseUi ui) {
		super(ui);
		this.show = show;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 0x06:
				// A null id or an id of "0" counts as unregistered. A non-numeric id makes
				// Integer.valueOf throw, and the catch below only prints the stack trace.
				if (show.customer.getId() == null || Integer.valueOf(show.customer.getId()) == 0) {
					show.buttonView.setVisibility(View.VISIBLE);
					show.showToast("注册之后才能获得公益积分");
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("customerId", show.customer.getId());
				params.put("adShowId", show.currentAd.getId());
				params.put("value", show.currentAd.getValue());
				show.request(0x0401, "/bonus/create", params);
				// The totals are updated here, right after the request call, without reading any
				// reply. For example, a remaining bonus of "10" and an ad value of "5" are stored
				// as "15".
				show.customer.setRemainBonus("" + (Integer.valueOf("" + show.customer.getRemainBonus()) + Integer.valueOf(show.currentAd.getValue())));
				show.customer.setTotalBonus("" + (Integer.valueOf("" + show.customer.getTotalBonus()) + Integer.valueOf(show.currentAd.getValue())));
				show.buttonView.setVisibility(View.VISIBLE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

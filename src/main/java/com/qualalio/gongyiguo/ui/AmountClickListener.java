/*
 * Handles the clear and add buttons of the donation editor: each click changes the UiEditDonate's
 * donateValue and shows the new amount.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class AmountClickListener implements View.OnClickListener {
	final UiEditDonate donate;

	AmountClickListener(final UiEditDonate uiEditDonate) {
		this.donate = uiEditDonate;
	}

	public final void onClick(final View view) {
		// Clear sets 0; +1, +5 and +10 add to the amount, which never goes above the balance.
		switch (view.getId()) {
		case R.id.donate_clear:
			donate.donateValue = 0;
			break;
		case R.id.donate_addone:
			donate.donateValue = Math.min(donate.donateValue + 1, donate.remainBonus);
			break;
		// With value 8 and balance 12, +5 gives min(13, 12) = 12.
		case R.id.donate_addfive:
			donate.donateValue = Math.min(donate.donateValue + 5, donate.remainBonus);
			break;
		case R.id.donate_addten:
			donate.donateValue = Math.min(donate.donateValue + 10, donate.remainBonus);
			break;
		}
		// The label is redrawn after any click, and ids outside the switch leave the value
		// unchanged.
		donate.valueText.setText(String.valueOf(donate.donateValue) + "果粒");
	}
}

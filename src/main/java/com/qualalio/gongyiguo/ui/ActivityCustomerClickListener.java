/*
 * Opens the user preview for this activity's customer on click, passing customerId in a Bundle
 * under the key "customer".
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;

final class ActivityCustomerClickListener implements View.OnClickListener {
	final UiActivity activity;
	ActivityCustomerClickListener(UiActivity activity) { this.activity = activity; }
	@Override
	public final void onClick(View v) {
    	Bundle args = new Bundle();
    	args.putString("customer", activity.customerId);
    	activity.openPreviewUser(args);
	}

}

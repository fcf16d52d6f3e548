/*
 * Item click listener bound to a UiActivity. onItemClick has an empty body, so an item click runs
 * no code here.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;
import android.widget.AdapterView;

final class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	final UiActivity activity;
    ActivityItemClickListener(UiActivity activity) { this.activity = activity; }
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    }

}

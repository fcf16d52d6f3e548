/*
 * Second item click listener bound to a UiActivity. Its onItemClick body is empty, so item clicks
 * run no code here.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;
import android.widget.AdapterView;

final class ActivityOtherItemClickListener implements AdapterView.OnItemClickListener {
	final UiActivity activity;
    ActivityOtherItemClickListener(UiActivity activity) { this.activity = activity; }
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}

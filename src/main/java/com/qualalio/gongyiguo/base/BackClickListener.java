/*
 * Closes the owning web screen through its exit method when the top quit button is clicked; clicks
 * on any other view do nothing.
 */
package com.qualalio.gongyiguo.base;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class BackClickListener implements View.OnClickListener {

	final BaseUiWeb web;
	
	BackClickListener(BaseUiWeb baseUiWeb) {
		this.web = baseUiWeb;
	}
	
	@Override
	public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.main_top_quit:
        	web.exit();
        	break;
        }
		
	}
	
}

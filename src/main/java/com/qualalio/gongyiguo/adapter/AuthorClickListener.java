/*
 * Opens the UiConfig screen with the PREVIEWUSER action and the captured customer id under the
 * "customer" key when an article's author is tapped. The activity is started through the adapter's
 * activity field, so the listener needs no context of its own.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.qualalio.gongyiguo.ui.UiConfig;

final class AuthorClickListener implements OnClickListener{

	final String customerId;
	final ArticleListAdapter adapter;
	
	AuthorClickListener(ArticleListAdapter adapter, String customerId){
		this.adapter = adapter;
		this.customerId = customerId;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("customer", customerId);
        Intent intent = new Intent(adapter.activity, UiConfig.class);
        intent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
        intent.putExtras(bundle);
        adapter.activity.startActivity(intent);
	}
	
}

/*
 * On click, sends the blog's customerId to /customer/fansAdd through the blog's request method,
 * tagged with request code 1013.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import java.util.HashMap;

final class BlogFansAddClickListener implements View.OnClickListener {
	final UiBlog blog;
	BlogFansAddClickListener(UiBlog blog) { this.blog = blog; }
    @Override
	public final void onClick(View v) {
      	HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerId", blog.customerId);
    	blog.request(1013,
    			"/customer/fansAdd", params);
	}

}

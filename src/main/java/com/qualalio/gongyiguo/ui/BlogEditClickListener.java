/*
 * Starts the screen registered for the EDITTEXT action with an implicit intent whose extras carry
 * action code 2002 and the blog id.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class BlogEditClickListener implements View.OnClickListener {
    final UiBlog blog;
    BlogEditClickListener(UiBlog blog) { this.blog = blog; }
	@Override
	public final void onClick(View v) {
		Bundle args = new Bundle();
		args.putInt("action", 2002);
		args.putString("blogId", blog.blogId);
		Intent intent = new Intent();
		intent.setAction("com.qualalio.gongyiguo.EDITTEXT");
		intent.putExtras(args);
	    blog.startActivity(intent);
	}

}

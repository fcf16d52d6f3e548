/*
 * Holds the uptime, content, comment and face views of one blog row so BlogListAdapter can reuse
 * them.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class BlogViewHolder {
	final BlogListAdapter adapter;
	
    public BlogViewHolder(BlogListAdapter adapter) {
    	this.adapter = adapter;
	}
    public TextView uptime;
    public TextView content;
    public TextView comment;
    public ImageView face;
}

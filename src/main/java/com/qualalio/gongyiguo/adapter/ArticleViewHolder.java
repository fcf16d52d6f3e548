/*
 * Caches the views of one article row so ArticleListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ArticleViewHolder {
	public ArticleViewHolder(ArticleListAdapter adapter){
		this.adapter = adapter;
	}
    public TextView author;
    public TextView title;
    public TextView content;
    public TextView comment;
    public ImageView face;
	final ArticleListAdapter adapter;
}

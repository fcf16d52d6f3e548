package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one StoryAdapter row along with the adapter that created it.
 */
public final class ItemViewHolder {
	public ItemViewHolder(StoryAdapter adapter){
		this.adapter = adapter;
	}
    public TextView titleView;
    public TextView dateView;
    public TextView authorView;
    public TextView addressView;
    public TextView memberCountView;
    public ImageView image;
    final StoryAdapter adapter;
}

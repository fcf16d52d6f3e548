/*
 * Caches the face, name, stats and sign views of one customer row so CustomerListAdapter can
 * refill recycled rows through the tag.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 客户条目视图持有者
 */
public final class CustomerViewHolder {
	final CustomerListAdapter owner;
	
	public ImageView faceView;
	public TextView nameView;
	public TextView levelView;
	public TextView signView;

    
	public CustomerViewHolder(CustomerListAdapter owner){
	    this.owner=owner;
	}
}

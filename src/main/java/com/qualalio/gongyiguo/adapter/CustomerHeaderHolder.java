/*
 * Caches the title TextView of a group-header row; CustomerListAdapter keeps it in the header
 * view's tag.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

/**
 * 分组标题视图持有者
 */
public final class CustomerHeaderHolder {
	final CustomerListAdapter owner;
	
	public TextView titleView;
    
	public CustomerHeaderHolder(CustomerListAdapter owner){
	    this.owner=owner;
	}
}

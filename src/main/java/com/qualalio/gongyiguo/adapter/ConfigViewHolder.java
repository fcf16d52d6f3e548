/*
 * Caches one config row's name and value TextViews so ConfigListAdapter can refill a recycled row
 * through its tag.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

/**
 * 配置项视图持有者
 */
public final class ConfigViewHolder {
	final ConfigListAdapter owner;
	
	public TextView nameView;
	public TextView valueView;
    
	public ConfigViewHolder(ConfigListAdapter owner){
	    this.owner=owner;
	}
}

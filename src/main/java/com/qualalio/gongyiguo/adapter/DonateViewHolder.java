/*
 * Caches the four TextViews of one donation row; the fields are package-private because
 * DonateListAdapter assigns and fills them directly.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

/**
 * 捐款条目视图持有者
 *
 */
public final class DonateViewHolder {
	
	final DonateListAdapter owner;
	
	/**
	 * 捐赠对象
	 */
	TextView authorView;
	
	/**
	 * 捐赠数目
	 */
	TextView valueView;
	
	/**
	 * 捐赠留言信息
	 */
	TextView descView;
	
	/**
	 * 捐赠时间
	 */
	TextView timeView;

    
	public DonateViewHolder(DonateListAdapter owner){
	    this.owner=owner;
	}
}

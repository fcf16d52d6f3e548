/*
 * Binds a list of Config items to ListView rows, each showing the item's name and value parsed as
 * HTML. getView inflates tpl_list_customer_config only when no recycled row is offered. It caches
 * the two TextViews in a ConfigViewHolder stored as the row's tag, then refills them from the item
 * at that position. The list given to the constructor is held by reference, so rows reflect its
 * contents whenever the ListView asks again.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Config;

import java.util.ArrayList;

/**
 * 
 * 配置信息列表
 */
public final class ConfigListAdapter extends com.qualalio.gongyiguo.base.BaseListAdapter{
  
	/**
	 * 图片加载
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	/**
	 * 记录标签
	 */
	private String tag = "ConfigList";
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 布局加载器
	 */
    private LayoutInflater mInflater;
    
    /**
     * 配置项列表
     */
    private ArrayList configs;
    /**
     * Set to the parent in getView each time a row is inflated; the cast throws ClassCastException
     * if the adapter is attached to anything but a ListView.
     */
    private ListView listView;
    
	/**
	 * 视图类型数
	 * 2
	 * @return
	 */
	@Override
	public final int getViewTypeCount(){
		return 2;
	}
	
	/**
	 * 视图类型
	 * 0
	 * @return
	 */
	@Override
	public final int getItemViewType(int position){
		return 0;
	}
	
	/**
	 * 判断是否含所有项
	 * false
	 */
	@Override
	public final boolean areAllItemsEnabled(){
		return false;
	}
	
	/**
	 * 所有条目都需要点击事件
	 */
	@Override
	public final boolean isEnabled(int position){
		    return true;		
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, and builds the inflater from the same
	 * context.
	 */
	public ConfigListAdapter(Context context,ArrayList configs){
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.configs=configs;
	}

	@Override
	public final int getCount() {
		return configs.size();
	}

	@Override
	public final Object getItem(int position) {
		return configs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they change whenever items are inserted or removed before a
		// row.
		return position;
	}
	
	/**
	 * Scratch fields shared by every getView call; after a call they hold only the last row bound.
	 */
	Config config;
    ConfigViewHolder holder;

	@Override
	public final View getView(int position,View convertView,
			ViewGroup parent) {
		   
		// A null convertView means the ListView has no recycled row to offer, so a new one is
		// inflated and its holder created once.
		if(convertView==null){
    		
    		/**
    		 * 容器性view
    		 */
    		convertView = mInflater.inflate(R.layout.tpl_list_customer_config, null);
    		holder = new ConfigViewHolder(this);
    		holder.nameView=(TextView)convertView.findViewById(R.id.tpl_list_config_text_name);
    		holder.valueView=(TextView)convertView.findViewById(R.id.tpl_list_config_text_value);
    	            	  		
    		listView = (ListView) parent; 
    		convertView.setTag(holder);
    	}else{
    		holder = (ConfigViewHolder) convertView.getTag();
    	}
		
		// Every element of configs must be a Config, or this cast throws.
		config = (Config)configs.get(position);
		holder.nameView.setText(Html.fromHtml(config.getName()));
		// Clears any drawables on the name view so a recycled row shows none.
		holder.nameView.setCompoundDrawables(null, null, null, null); 
	    holder.valueView.setText(Html.fromHtml(config.getValue()));
	    return convertView;
		    
	}
}

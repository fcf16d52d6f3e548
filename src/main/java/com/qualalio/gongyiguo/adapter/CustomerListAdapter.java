/*
 * Shows customers mixed with group headers in a ListView. An entry whose id equals the empty
 * string is a header showing only its name; any other entry is a customer row. getItemViewType and
 * isEnabled apply the same id test, so headers get type 0, their own recycled layout and no
 * clicks, while customers get type 1. getView picks the layout by that type, reuses a recycled row
 * through the holder in its tag, and fills sign, name, stats and face. The face comes from the
 * shared image cache keyed by URL.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Customer;

import java.util.ArrayList;

/**
 * 
 *  客户列表，含分组标题
 */
public final class CustomerListAdapter extends com.qualalio.gongyiguo.base.BaseListAdapter{
  
	/**
	 * 图片加载
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	/**
	 * 记录标签
	 */
	private String tag = "CustomerList";
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 布局加载器
	 */
    private LayoutInflater mInflater;
    
    /**
     * 客户列表
     */
    private ArrayList customers;
    /**
     * Set to the parent whenever a row of either type is inflated; the cast needs the adapter to
     * be attached to a ListView.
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
	 * ID为空的是分组标题
	 */
	@Override
	public final int getItemViewType(int position){
		Customer customer = (Customer)customers.get(position);
		return (customer.getId().equals(""))?0:1;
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
	 * 前提条件：拥有ID
	 */
	@Override
	public final boolean isEnabled(int position){
		// Header rows report false, so the ListView ignores taps on them.
		Customer customer = (Customer)customers.get(position);
		return (customer.getId().equals(""))?false:true;		
	}
	
	/**
	 * Holds the caller's list by reference; the context is also used later for the subject level
	 * text.
	 */
	public CustomerListAdapter(Context context,ArrayList customers){
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.customers=customers;
	}

	@Override
	public final int getCount() {
		return customers.size();
	}

	@Override
	public final Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Scratch fields shared across getView calls; each holds only the last item or holder bound.
	 */
	Customer customer;
    CustomerViewHolder holder;
    CustomerHeaderHolder headerHolder;

	@Override
	public final View getView(int position,View convertView,
			ViewGroup parent) {
		
		// The ListView recycles rows only within one view type, so the tag cast in each branch
		// matches the holder kind created there.
		if(getItemViewType(position)==0){
		    
			if(convertView==null){
	    		
	    		/**
	    		 * 容器性view
	    		 */
	    		convertView = mInflater.inflate(R.layout.listview_header_class, null);
	    		headerHolder = new CustomerHeaderHolder(this);
	    		headerHolder.titleView=(TextView)convertView.findViewById(R.id.title);
	    		
	    		listView = (ListView) parent; 
	    		convertView.setTag(headerHolder);
	    	}else{
	    		headerHolder = (CustomerHeaderHolder) convertView.getTag();
	    	}
			
			customer = (Customer)customers.get(position);
		    // Header titles are set as plain text, unlike the sign, which is parsed as HTML.
		    headerHolder.titleView.setText(customer.getName());
		
		}else{
		// Customer rows use tpl_list_customer, with four views cached in a CustomerViewHolder.
		if(convertView==null){
    		
    		/**
    		 * 容器性view
    		 */
    		convertView = mInflater.inflate(R.layout.tpl_list_customer, null);
    		holder = new CustomerViewHolder(this);
    		holder.faceView=(ImageView)convertView.findViewById(R.id.customer_face);
    		holder.signView=(TextView)convertView.findViewById(R.id.customer_sign);
    		holder.nameView=(TextView)convertView.findViewById(R.id.customer_name);
    		holder.levelView=(TextView)convertView.findViewById(R.id.customer_level);
    		
    		listView = (ListView) parent; 
    		convertView.setTag(holder);
    	}else{
    		holder = (CustomerViewHolder) convertView.getTag();
    	}
		
		customer = (Customer)customers.get(position);
		holder.signView.setText(Html.fromHtml(customer.getSign()));
		// When the parent view carries the tag "subject", the name line gets the subject level
		// appended, e.g. long name "Li" and level "A" give "Li | A".
		if(parent.getTag()!=null && parent.getTag().equals("subject")){
			    holder.nameView.setText(customer.getLongName()+" | "+customer.getSubjectLevel(context));
		}else{
			    holder.nameView.setText(customer.getLongName());
		}	        
	    // Builds one stats line from coin, weekly bonus, fan count and city, e.g. 5, 20, 3 and a
	    // city name give "言值5元 | 周积分20 | 粉丝3 | <city>".
	    holder.levelView.setText("言值"+customer.getCoin()+"元 | 周积分"+customer.getWeekBonus()+" | 粉丝"+customer.getFansCount()+" | "+customer.getCity());
	    
	    /**
	     * 显示头像图片
	     */
    	String faceUrl = customer.getFaceUrl();
    	// Only addresses longer than 8 characters are loaded into the face view; otherwise it is
    	// cleared, so a reused row shows no earlier customer's face.
    	if(faceUrl!=null&&faceUrl.length()>8){
    	
    		
    		/**
    		 * Image 图片
    		 */
    		holder.faceView.setTag(faceUrl);
    		
    		/**
    		 * faceUrl 图片资源的地址
    		 * faceView 图片对象
    		 * 真正显示确实在faceView里面
    		 */
    		if(!imageLoader.get(faceUrl, holder.faceView)) {  
    		    //取消上一次任务并且显示默认图片  
    			holder.faceView.setImageDrawable(null);  
    		}  
    		// The tag is set to the URL both before and after the cache lookup, so afterwards it
    		// names the address requested for this row.
    		holder.faceView.setTag(faceUrl);  
    		
    	} else {
    		// "NA" marks a row with no usable face address; the image is cleared so a recycled row
    		// shows no earlier face.
    		holder.faceView.setTag("NA");
    		holder.faceView.setImageDrawable(null);
    	}
    	}
		    
		return convertView;
	}
}

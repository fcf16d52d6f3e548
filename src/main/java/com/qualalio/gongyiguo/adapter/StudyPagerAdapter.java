/*
 * Feeds a ViewPager with one page per Study plus a trailing page inflated from
 * subject_next_adapter. instantiateItem stores the page position in the tags of the title and of
 * the icon's RelativeLayout parent. It makes the adapter itself the click listener of the icon,
 * title, state and lesson views. onClick reads the position back from those tags and opens UiStudy
 * with that study's id. getItemPosition returns POSITION_NONE, so every page is rebuilt when the
 * pager refreshes.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.ui.UiStudy;

import java.util.ArrayList;

/**
 * 超值推荐的适配器
 *
 */
public final class StudyPagerAdapter extends PagerAdapter implements OnClickListener{
	
	/**
	 * 图片缓存，用来自动获取网络图片的
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 超值推荐列表
	 */
    private ArrayList studies;
    
	public StudyPagerAdapter(Context context, ArrayList studies) {
		this.studies = studies;
		this.context = context;
	}
    
    /**
     * 获取超值推荐项目数，加上最后的下一个科目页面
     */
	@Override
	public final int getCount() {
		// With 3 studies this gives 4 pages: positions 0 to 2 are studies and position 3 is the
		// trailing page.
		return studies.size() + 1;
	}
	
	/**
	 * 每个页显示
	 */
	@Override
	public final Object instantiateItem (View container, int position) {
		
		/**
		 * 用来获取布局文件View
		 */
		LayoutInflater inflater = LayoutInflater.from(context);
		
		/**
		 * 最后一页是下一个科目页面
		 */
		View v = null;
		// The trailing page gets no listeners or tags, so taps on it do nothing here.
		if(position==studies.size()){
			
			v = inflater.inflate(R.layout.subject_next_adapter, null);
			ViewPager pViewPager = (ViewPager)container;
			pViewPager.addView(v,0);
		}else{		
			
			
			/**
			 * 对具体应用的节点
			 *
			 */
			v = inflater.inflate(R.layout.apk_adapter, null);
			ImageView icon = (ImageView) v.findViewById(R.id.apk_image);
			TextView title = (TextView) v.findViewById(R.id.apk_title);
			TextView lesson = (TextView) v.findViewById(R.id.apk_lesson);
			TextView state = (TextView) v.findViewById(R.id.apk_state);
			
			// onClick takes the position of the icon, state and lesson views from their parent's
			// tag, so all three need the RelativeLayout parent whose tag is set on the next line.
			state.setOnClickListener(this);
		    ((RelativeLayout)icon.getParent()).setTag(position);
			icon.setOnClickListener(this);
			title.setOnClickListener(this);
			title.setTag(position);
			lesson.setOnClickListener(this);
			
			// 隱藏课程数目
			lesson.setVisibility(View.GONE);
			
			// Every element of studies must be a Study, or this cast throws.
			Study study = (Study)studies.get(position);
			Log.d("ChatAdapter", "instantiateItem pos="+position+" title="+study.getTitle());
		    title.setText(study.getTitle());
		    state.setText(R.string.onair);
			
			
			/**
			 * 获取项目图片
			 * 显示图片
			 */
			String imageUrl = study.getImage();
			// Only URLs longer than 8 characters are loaded; otherwise the icon is made invisible
			// but still takes up its space.
			if(imageUrl!=null && imageUrl.length()>8){
				/**
				 * imageUrl 图片
				 */
				icon.setTag(imageUrl);
				icon.setVisibility(View.VISIBLE);
				
				/**
				 * imageUrl 图片资源的地址
				 * icon 图片对象
				 * 真正显示确实在icon里面
				 */
				if(!imageLoader.get(imageUrl, icon)) {  
				    //取消上一次任务并且显示默认图片  
					icon.setImageDrawable(null);  
				}  
				// The tag is set before and after the cache lookup, so it afterwards names the URL
				// requested for this icon.
				icon.setTag(imageUrl);
			}else{
				icon.setTag("NA");
				icon.setVisibility(View.INVISIBLE);
			}
			ViewPager pViewPager = (ViewPager)container;
			pViewPager.addView(v,0);
		}
		
        return v;
	}

    @Override   
    public final void destroyItem(View container, int position, Object object) {   
    	// The object removed is the page view returned by instantiateItem.
    	Log.d("ChatAdapter", "destoryItem arg1 = "+position);
        ((ViewPager) container).removeView((View) object);
    }
    
    
    /**
     * 判断View是否是instantiateItem返回的对象
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) { 

        // instantiateItem returns the page view itself, so identity comparison is enough.
        return (view == object); 
    }

    /**
     * 页的宽度
     */
	@Override
	public final float getPageWidth(int position) {
		// Study pages take 30% of the pager width and the trailing page 20%, so about three study
		// pages show at once.
		return position==studies.size()?0.2f:0.3f;
	}
	
	@Override
	public final int getItemPosition(Object object) {
		
		/**
		 * 表示视图需要重新创建
		 */
	return POSITION_NONE ;
	}

	
	@Override
	public final void onClick(View v) {
		
		int position;
		
		switch (v.getId()) {
		case R.id.apk_image:
		case R.id.apk_state:
		case R.id.apk_title:
		case R.id.apk_lesson:
			// The title carries its own position tag; the other three views use their parent's
			// tag.
			if(v.getId()==R.id.apk_title){
				position =(Integer)v.getTag();
			}else{
				RelativeLayout main = (RelativeLayout)v.getParent();
				position =(Integer)main.getTag();
			}
            // This guard rejects the trailing page's position before the list lookup.
            if(position < studies.size()){
            	Study study = (Study)studies.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("studyId", study.getId());
				Intent intent = new Intent(context, UiStudy.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
            }
            break;
		}
		
	}


}

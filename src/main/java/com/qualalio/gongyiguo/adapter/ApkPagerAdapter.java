/*
 * Shows one page per Apk in a ViewPager plus one trailing page at the end, and sends taps on an
 * Apk page either to the UiApk screen or to launching the installed package. instantiateItem
 * inflates each page, tags its image's parent with the page position and adds it to the pager.
 * onClick reads that tag back to find the Apk and picks a path from the Apk's numeric state. With
 * the state 2 launch path, the hosting context must be a BaseUi.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.Apk;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.ui.UiApk;

import java.util.ArrayList;

public final class ApkPagerAdapter extends PagerAdapter  implements OnClickListener
{
	/**
	 * Static, so every ApkPagerAdapter instance shares the one cache obtained when the class is
	 * initialised.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	private ArrayList apks;
	private  Context context;
	
	public ApkPagerAdapter(Context context, ArrayList apks) {
		this.apks = apks;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// One page per Apk plus one trailing page; with three Apks the pager has positions 0 to 3,
		// and position 3 is the trailing page.
		return apks.size() + 1;
	}

	@Override
	public float getPageWidth(int position) {
		  // Each Apk page takes 30% of the pager's width and the trailing page 20%, so several
		  // pages show side by side.
		  return ((position == apks.size()) ? 0.2f : 0.3f);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE, so pages are rebuilt on every data change
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater factory= LayoutInflater.from(context);
		View  view = null;
		// The trailing page only gets the subject_next_adapter layout, with no data and no click
		// listeners.
		if (position == apks.size()) {
			view = factory.inflate(R.layout.subject_next_adapter, null);		
			ViewPager pager = (ViewPager)container;
			pager.addView(view, 0);
	    } else {
			view = factory.inflate(R.layout.apk_adapter, null);
			ImageView apkImage = (ImageView)view.findViewById(R.id.apk_image);
			TextView apkTitle = (TextView)view.findViewById(R.id.apk_title);
			TextView apkLesson = (TextView)view.findViewById(R.id.apk_lesson);
			TextView apkState = (TextView)view.findViewById(R.id.apk_state);
			apkState.setOnClickListener(this);
			((RelativeLayout)apkImage.getParent()).setTag(Integer.valueOf(position));
			apkImage.setOnClickListener(this);
			apkTitle.setOnClickListener(this);
			apkLesson.setOnClickListener(this);			
			apkLesson.setVisibility(View.GONE);
			Apk apk = (Apk)apks.get(position);
			Log.d("ApkAdapter", "instantiateItem pos="+position+" title="+apk.getTitle());
			apkTitle.setText(apk.getTitle());
			
			// The state string must be numeric; 0 offers install, 2 offers remove and 3 sets the
			// update label, while other values leave the state view as inflated.
			int state = Integer.valueOf(apk.getState());
			if (state == 0) {//not installed
				apkState.setText(R.string.apk_install);
				apkState.setVisibility(View.VISIBLE);
			} else if (state == 2){ //installed
				apkState.setText(R.string.apk_remove);
				apkState.setVisibility(View.VISIBLE);
			} else if (state == 3){ // or new apk
				apkState.setText(R.string.apk_update);
			}
		    String imagePath = apk.getImage();
		    // Paths of eight characters or fewer count as no image: the view is tagged NA and made
		    // invisible, so it keeps its space in the layout.
		    if(imagePath != null && imagePath.length() > 8) {
		    	apkImage.setTag(imagePath);
		    	apkImage.setVisibility(View.VISIBLE);
		    	// When the cache's get returns false, the view's previous drawable is cleared.
		    	if(!imageLoader.get(imagePath, apkImage)) {
		    		apkImage.setImageDrawable(null);
		    	}
		    	apkImage.setTag(imagePath);
		    } else {
		    	apkImage.setTag("NA");
		    	apkImage.setVisibility(View.INVISIBLE);
		    }
		    ViewPager pager = (ViewPager)container;
			pager.addView(view, 0);
	    }
		return view;
	}

    @Override
    public void destroyItem(View container, int position, Object object) {
        Log.d("ApkAdapter", "destoryItem arg1 = "+position);
        ((ViewPager)container).removeView((View)object);
    }
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void onClick(View v)
    {   
		switch(v.getId())
		{
		  case R.id.apk_image:
		  case R.id.apk_lesson:
		  case R.id.apk_state:
      	  case R.id.apk_title:
      		int pos = (Integer)((RelativeLayout)v.getParent()).getTag();
      		// Positions at or beyond the end of the list, for example after the list has shrunk,
      		// are ignored.
      		if(pos >= apks.size()) {
      			break;
      		}
      		Apk apk = (Apk)apks.get(pos);
      		String state = apk.getState();
      		int stateValue = Integer.valueOf(state);
      		// Tapping the state label, or any part of a page whose Apk is not in state 2, opens
      		// UiApk with the Apk id and the current customer id; other taps on an installed Apk
      		// launch it.
      		if (v.getId() == R.id.apk_state || stateValue != 2) {
  				Bundle bundle = new Bundle();
      			bundle.putString("apkId", apk.getId());
      			Customer customerData = Customer.getInstance();
  				bundle.putString("customerId", customerData.getId());
  		        Intent intent = new Intent();
  		        intent.setClass(context, UiApk.class);
  		        intent.putExtras(bundle);
  		        context.startActivity(intent);
      		} else {
      			// This branch casts the context to BaseUi to set the channel to the app id and the
      			// page state to the Apk's time times 60, so a time of "5" gives 300.
      			String appId = apk.getAppId();
      			String lastTime = apk.getTime();
      			Intent intent = null; 
      			PackageManager packageManager = context.getPackageManager(); 
  				// getLaunchIntentForPackage returns null when the package cannot be launched, so
  				// no activity is started then, but the channel and page state are still set.
  				intent = packageManager.getLaunchIntentForPackage(appId);   			
  				if (intent!= null){
  					context.startActivity(intent);
  				}
  				((BaseUi)context).setChannel(appId);
				((BaseUi)context).setPageState(Integer.valueOf(lastTime)*60);
				Log.d("ApkAdapter", "startApp lastTime = "+Integer.valueOf(lastTime)*60);
      		    break;	
      		}
		  default:
		    break;
		}
    }
}

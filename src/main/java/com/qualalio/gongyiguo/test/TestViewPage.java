/*
 * Activity that puts three inflated page layouts into a ViewPager with a title strip, pairing each
 * view with a title by list position through TabPagerAdapter.
 */
package com.qualalio.gongyiguo.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：ViewPage
 */
public class TestViewPage extends Activity{
	
	private ViewPager viewPager;
	private PagerTitleStrip titleStrip;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_viewpage);
		
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
		// PagerTitleStrip draws its titles from the pager adapter's getPageTitle, so this lookup
		// alone configures nothing.
		titleStrip = (PagerTitleStrip)this.findViewById(R.id.pagertitle);
		
		//实例化LayoutInflater
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		//创建3个页面的视图
		View view0 = layoutInflater.inflate(R.layout.viewpage1, null);
		View view1 = layoutInflater.inflate(R.layout.viewpage2, null);
		View view2 = layoutInflater.inflate(R.layout.viewpage3, null);
		//创建一个View的数组
		ArrayList<View> listViews = new ArrayList<View>();
		// Insertion order sets page order, and the titles below are added in the same order and
		// count so tab1 pairs with viewpage1.
		listViews.add(view0);
		listViews.add(view1);
		listViews.add(view2);
		//创建要显示的标题数据
		ArrayList<String> list = new ArrayList<String>();
		list.add("tab1");
		list.add("tab2");
		list.add("tab3");
		//实例化适配器
		TabPagerAdapter adapter = new TabPagerAdapter(this,listViews, list);
		// Setting the adapter shows the first page, viewpage1.
		viewPager.setAdapter(adapter);

		
	}

}

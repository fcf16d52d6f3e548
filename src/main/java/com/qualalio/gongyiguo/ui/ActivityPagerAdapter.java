/*
 * Serves a fixed list of prebuilt views, one per page, with each page's title at the same index in
 * titles. instantiateItem adds the view to the ViewPager and returns that view as the page key,
 * which isViewFromObject matches by identity, and destroyItem removes it.
 */
package com.qualalio.gongyiguo.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class ActivityPagerAdapter extends PagerAdapter {
	final UiActivity activity;
	final ArrayList views;
	final ArrayList titles;
	ActivityPagerAdapter(UiActivity activity, ArrayList views, ArrayList titles) {
		this.activity = activity;
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return this.views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs an entry for every index in views, or this get throws.
		return (CharSequence) this.titles.get(position);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

/*
 * Feeds a fixed list of page views to the guide screen's ViewPager. Each page view serves as both
 * the item object and the view, so isViewFromObject matches them by identity.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.List;

public final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
	final UiGuide guide;
	private Activity activity;
	private List pages;

	public GuidePagerAdapter(UiGuide uiGuide, List pageList, Activity activity) {
		super();
		this.guide = uiGuide;
		this.pages = pageList;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null list gives an empty pager instead of a crash.
		return pages != null ? pages.size() : 0;
	}

	@Override
	public final Object instantiateItem(View view,  int position) {
		Log.w(guide.logTag,
				(new StringBuilder()).append("instantiateItem arg1 = ")
						.append(position).toString());
		((ViewPager) view).addView((View) pages.get(position), 0);
		// Returning the same view object that was added is what lets isViewFromObject match it
		// later.
		return pages.get(position);
	}

	/**
	 * Removes the page view by position. The view stays in the list, so it can be added again when
	 * the user swipes back.
	 */
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

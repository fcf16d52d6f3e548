package com.qualalio.gongyiguo.test;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages and titles are parallel lists: page i of views shows under title i of titles. The count
 * comes from views, so titles needs at least as many entries.
 */
final class TabPagerAdapter extends PagerAdapter
{

    TabPagerAdapter(TestViewPage testviewpage, ArrayList arraylist, ArrayList arraylist1)
    {
        super();
        page = testviewpage;
        views = arraylist;
        titles = arraylist1;
    }

    @Override
    public final int getCount()
    {
        return views.size();
    }

    @Override
    public final CharSequence getPageTitle(int i)
    {
        return (CharSequence)titles.get(i);
    }

    @Override
    public final Object instantiateItem(View view, int i)
    {
        ((ViewPager)view).addView((View)views.get(i));
        // Returning the page view itself is what lets isViewFromObject match by identity.
        return views.get(i);
    }

    @Override
    public final void destroyItem(View view, int i, Object obj)
    {
        ((ViewPager)view).removeView((View)views.get(i));
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    final TestViewPage page;
    final ArrayList views;
    final ArrayList titles;
}

/*
 * Pager adapter that shows prebuilt views, one page per entry of the view list, with each page's
 * title taken from the title list at the same index. Each view serves as its own page key.
 */
package com.qualalio.gongyiguo.test;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class TabPagerAdapter extends PagerAdapter
{

    TabPagerAdapter(TestViewPage testViewPage, ArrayList viewList, ArrayList titleList)
    {
        super();
        page = testViewPage;
        views = viewList;
        titles = titleList;
    }

    @Override
    public final int getCount()
    {
        return views.size();
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        return (CharSequence)titles.get(position);
    }

    /**
     * The view at this position is added to the pager and returned as the page key, which is what
     * lets isViewFromObject match pages by identity.
     */
    @Override
    public final Object instantiateItem(View view, int position)
    {
        ((ViewPager)view).addView((View)views.get(position));
        return views.get(position);
    }

    @Override
    public final void destroyItem(View view, int position, Object object)
    {
        ((ViewPager)view).removeView((View)views.get(position));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    final TestViewPage page;
    final ArrayList views;
    final ArrayList titles;
}

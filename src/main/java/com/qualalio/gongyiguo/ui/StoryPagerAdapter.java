/*
 * Pages over a fixed list of prebuilt views with a parallel list of titles for UiStory's pager.
 * The page count comes from views, so titles must have at least as many entries. instantiateItem
 * adds the stored view and returns that same view as the key. This is why the identity check in
 * isViewFromObject works, and why destroyItem can remove the page by position.
 */
package com.qualalio.gongyiguo.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class StoryPagerAdapter extends PagerAdapter {
    final UiStory story;
    final ArrayList views;
    final ArrayList titles;

    StoryPagerAdapter(final UiStory story, final ArrayList viewArray, final ArrayList titleArray) {
        this.story = story;
        this.views = viewArray;
        this.titles = titleArray;
    }

    @Override
    public final int getCount() {
        return this.views.size();
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // The cast assumes that each title is a CharSequence. A shorter titles list makes this
        // throw.
        return (CharSequence) this.titles.get(position);
    }

    @Override
    public final Object instantiateItem(final View view, final int position) {
        ((ViewPager) view).addView((View) this.views.get(position));
        // Each view object is reused for its position, so it must not already have a parent when
        // it is added.
        return this.views.get(position);
    }

    @Override
    public final void destroyItem(final View view, final int position, final Object object) {
        ((ViewPager) view).removeView((View) this.views.get(position));
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}

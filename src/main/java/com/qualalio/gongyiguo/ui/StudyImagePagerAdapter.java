/*
 * Pages through the study's images. The page count and URLs come from study.imageUrls. Each page
 * inflates ui_image_flip, gives its URL and the flip image to BaseUi.imageCache.get or hides the
 * image for a null URL, and is added to the pager. The inflated page is the key that
 * isViewFromObject compares and destroyItem removes.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUi;

import java.util.List;

public final class StudyImagePagerAdapter extends PagerAdapter {
	private List items;
	private Activity activity;
    final UiStudy study;

    public StudyImagePagerAdapter(UiStudy study, List list, Activity activity) {
        this.study = study;
		this.items = list;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
        // A null imageUrls list gives zero pages.
        return (study.imageUrls != null) ? study.imageUrls.size() : 0;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
    public final Object instantiateItem(View container, int position) {
        Log.d("UiStudy", "instantiateItem arg1 = " + position);
        // A fresh page is inflated with no parent on every call, then attached by addView at index
        // 0.
        View page = LayoutInflater.from(activity).inflate(
                R.layout.ui_image_flip, null);
        ImageView flipImage = (ImageView) page.findViewById(R.id.flip_image);
        String imageUrl = (String) study.imageUrls.get(position);
        if (imageUrl != null) {
            BaseUi.imageCache.get(imageUrl, flipImage);
            flipImage.setVisibility(View.VISIBLE);
        } else {
            flipImage.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(page, 0);
        return page;
    }


	@Override
	public final void destroyItem(View container, int position, Object object) {
        Log.d("UiStudy", "destoryItem arg1 = " + position);
        ((ViewPager) container).removeView((View) object);
	}

}

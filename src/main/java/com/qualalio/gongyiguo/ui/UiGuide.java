/*
 * Shows a two-page introduction on some launches and opens UiMain on the rest. onCreate counts
 * launches per app version in the "first_pref" preferences and skips the guide when that count is
 * odd or above 10. The dots row follows the selected page. Leaving the last page is driven by the
 * scroll-state callbacks and the finishing flag.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUi;

import java.util.ArrayList;
import java.util.List;

public class UiGuide extends BaseUi implements OnPageChangeListener {

	String logTag = "UiGuide";
	private List pages;
	private ViewPager pager;
	private GuidePagerAdapter pagerAdapter;

	private int currentPage;
	boolean finishing = false;
	private int guideCount = 0;
	private ImageView[] dots;

	/**
	 * Uses the first pages.size() children of the dots layout, so that layout must hold at least
	 * that many ImageView children. A disabled dot marks the current page.
	 */
	private void initDots() {
		// 创建导航点
		LinearLayout layout = (LinearLayout) findViewById(R.id.dots);

		dots = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			dots[i] = (ImageView) layout.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentPage = 0;
		dots[currentPage].setEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_guide);

		int currentVersionCode = BaseApp.versionCode;
		SharedPreferences sharedLogin = getSharedPreferences("first_pref", 
				MODE_PRIVATE);
		SharedPreferences.Editor loginEditor = sharedLogin.edit();
		// The key includes the version code, so the count starts again from 0 for each new
		// version; the incremented value is saved before the skip test.
		guideCount = sharedLogin.getInt(
				"GuideCount_" + currentVersionCode, 0);
		Log.d(logTag, "guideCount_" + currentVersionCode + "="
				+ guideCount);
		loginEditor.putInt("GuideCount_" + currentVersionCode,
				guideCount + 1);
		loginEditor.commit();

		// Counts 0, 2, 4, 6, 8 and 10 show the guide, so it appears on six launches per version;
		// for example, a count of 3 or 12 skips it.
		boolean skipGuide = (guideCount > 10 || guideCount % 2 != 0);

		// 如果已经显示过引导页，直接进入主页面
		if (skipGuide) {
			goToMain();
		} else {
			LayoutInflater mLi = LayoutInflater.from(this);
			View view1 = mLi.inflate(R.layout.ui_guide_1, null);
			View view2 = mLi.inflate(R.layout.ui_guide_2, null);

			pages = new ArrayList();
			pages.add(view1);
			pages.add(view2);

			pagerAdapter = new GuidePagerAdapter(this, pages,
					this);
			pager = (ViewPager) findViewById(R.id.guidepager);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(this);

			initDots();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Finishes the guide so back does not return to it.
	 */
	private void goToMain() {
		Intent intent = new Intent();
		intent.setClass(this, UiMain.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			finishing = false;
			break;
		case ViewPager.SCROLL_STATE_IDLE:

			int index = pager.getCurrentItem();
			if (index == pagerAdapter.getCount() - 1) {
				if (!finishing) {
					Log.d(logTag, "onPageScrollStateChanged last page");
					goToMain();
				}
			}
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			finishing = true;
			break;
		default:
			break;

		}

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Moves the disabled dot to the new page; a repeated or out-of-range position resets
		// currentPage to 0 without changing the dots.
		if (position >= 0 && position < pages.size() && currentPage != position) {
			dots[position].setEnabled(false);
			dots[currentPage].setEnabled(true);
			currentPage = position;
		} else {
			currentPage = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(logTag, "onDestroy()");
	}

}

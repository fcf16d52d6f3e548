package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;

/**
 * One page per texts entry. The content comes from reader.pages, pageImageUrls and pageImageList.
 */
public final class ReaderPagerAdapter extends PagerAdapter {
	final UiReader reader;
	private String[] texts;
	private Activity activity;

	public ReaderPagerAdapter(final UiReader uiReader, final String[] texts, final Activity activity) {
		this.reader = uiReader;
		this.texts = texts;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		if (this.texts == null) {
			return 0;
		}
		return this.texts.length;
	}

	@Override
	public final Object instantiateItem(final View view, final int n) {
		final LayoutInflater from = LayoutInflater.from(this.activity);
		View inflate;
		// More than one page image selects the vertical layout.
		if (this.reader.pageImageList != null && this.reader.pageImageList.size() > 1) {
			inflate = from.inflate(R.layout.ui_image_flip_vertical, (ViewGroup) null);
		}
		else {
			inflate = from.inflate(R.layout.ui_image_flip, (ViewGroup) null);
		}
		final ImageView imageView = (ImageView) inflate.findViewById(R.id.flip_image);
		final TextView textView = (TextView) inflate.findViewById(R.id.flip_text);
		// Indexes past reader.pages get a blank line. pageImageUrls is indexed alongside pages.
		if (this.reader.pages.length <= n) {
			textView.setText(
					"\n");
		}
		else {

			textView.setText(((this.reader.pages[n].replaceAll("^p\n", "")
														  .replaceAll("^", "\u3000\u3000")).replaceAll("\n",
																									   "\n\u3000\u3000")) + "\n");
			final String s = this.reader.pageImageUrls[n];
			if (s != null) {
				Glide.with(activity)
				   .load(s)
				   .into(imageView);
				imageView.setVisibility(View.VISIBLE);
			}
			else {
				imageView.setVisibility(View.GONE);
			}
			// The text is hidden only when textVisible is off and the page has an image.
			if (!this.reader.textVisible && s != null) {
				textView.setVisibility(View.GONE);
			}
			else {
				textView.setVisibility(View.VISIBLE);
			}
		}
		((ViewPager) view).addView(inflate, 0);
		return inflate;
	}

	@Override
	public final void destroyItem(final View view, final int n, final Object o) {
		((ViewPager) view).removeView((View) o);
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object o) {
		// Identity works because instantiateItem returns the inflated view itself.
		return view == o;
	}

	@Override
	public final int getItemPosition(final Object o) {
		return -2;
	}
}

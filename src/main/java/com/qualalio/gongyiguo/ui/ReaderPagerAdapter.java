/*
 * Builds one page per entry in the texts array for UiReader's pager. The content of each page
 * comes from the reader's pages and pageImageUrls arrays, so those must cover the same positions.
 * Each page shows an optional image loaded with Glide and an indented copy of the page text.
 * getItemPosition forces every page to be rebuilt whenever the data changes.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;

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
		// A null texts array gives zero pages. Only the length of texts is used; its contents are
		// never read here.
		return this.texts.length;
	}

	@Override
	public final Object instantiateItem(final View view, final int position) {
		final LayoutInflater inflater = LayoutInflater.from(this.activity);
		View page;
		// When there is more than one page image, the vertical flip layout is used for every page.
		// Otherwise the plain flip layout is used.
		if (this.reader.pageImageList != null && this.reader.pageImageList.size() > 1) {
			page = inflater.inflate(R.layout.ui_image_flip_vertical, null);
		}
		else {
			page = inflater.inflate(R.layout.ui_image_flip, null);
		}
		final ImageView imageView = (ImageView) page.findViewById(R.id.flip_image);
		final TextView textView = (TextView) page.findViewById(R.id.flip_text);
		// A position beyond the pages array gets a blank page with only a newline and no image
		// handling.
		if (this.reader.pages.length <= position) {
			textView.setText(
					"\n");
		}
		else {

			textView.setText(((this.reader.pages[position].replaceAll("^p\n", "")
														  .replaceAll("^", "\u3000\u3000")).replaceAll("\n",
																									   "\n\u3000\u3000")) + "\n");
			// pageImageUrls must be at least as long as pages. A null entry hides the image view.
			final String imageUrl = this.reader.pageImageUrls[position];
			if (imageUrl != null) {
				Glide.with(activity)
				   .load(imageUrl)
				   .into(imageView);
				imageView.setVisibility(View.VISIBLE);
			}
			else {
				imageView.setVisibility(View.GONE);
			}
			// The text is hidden only when the reader's textVisible flag is off and the page has
			// an image. This keeps a page without an image from ever being left empty.
			if (!this.reader.textVisible && imageUrl != null) {
				textView.setVisibility(View.GONE);
			}
			else {
				textView.setVisibility(View.VISIBLE);
			}
		}
		((ViewPager) view).addView(page, 0);
		return page;
	}

	@Override
	public final void destroyItem(final View view, final int position, final Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		// instantiateItem returns the page view itself, so a plain identity check is enough.
		return view == object;
	}

	@Override
	public final int getItemPosition(final Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
}

/*
 * Supplies the grid of study images for UiEditStudy. The count and each cell come from that
 * screen's imageList, and each cell's picture is loaded through the shared BaseUi image cache. The
 * address is a fixed images/main base path followed by the stored file name.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualalio.gongyiguo.base.BaseUi;

public final class ImageAdapter extends BaseAdapter {
	final UiEditStudy editStudy;
	private Context context;

	public ImageAdapter(UiEditStudy uiEditStudy, Context context) {
		super();
		this.editStudy = uiEditStudy;
		this.context = context;
	}

	/**
	 * The list size is read on every call, so changes to imageList appear once the adapter is told
	 * its data changed.
	 */
	@Override
	public final int getCount() {
		Log.d("UiEditStudy", new StringBuilder().append("getCount count=") .append(editStudy.imageList.size()).toString());
		return editStudy.imageList.size();
	}

	@Override
	public final Object getItem(int position) {
		// getItem and getItemId both return the position itself, so callers get an index, not the
		// image name.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.d("UiEditStudy", new StringBuilder().append("getView pos=") .append(position).toString());
		ImageView image;
		// New views fill the cell, center-crop, and get 8 px padding.
		// Recycled views keep these settings.
		if (convertView == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(8, 8, 8, 8);
		} else {
			image = (ImageView) convertView;
		}
		Log.d("UiEditStudy", (new StringBuilder()).append("getView imageUrl=") .append((String) editStudy.imageList.get(position)).toString());
		// The cache is handed the target ImageView, so a recycled view is given the new address on
		// each bind. For an entry a.jpg, the address is the images/main base followed by a.jpg.
		BaseUi.imageCache.get((new StringBuilder())
				.append("http://app.example/images/main/")
				.append((String) editStudy.imageList.get(position)).toString(),
				image);

		return image;
	}
}

/*
 * Adapter that gives a Gallery an effectively endless strip of images by cycling through
 * GalleryFlipper.imageIds.
 */
package com.qualalio.gongyiguo.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 功能描述: Gallery+ViewFlipper测试代码中的GalleryAdapter类
 */
final class GalleryAdapter extends BaseAdapter {
	/**
	 * Gallery+ViewFlipper测试的Activity类
	 */
	final GalleryFlipper flipper;

	private Context context;

	public GalleryAdapter(GalleryFlipper activity, Context context) {
		this.flipper = activity;
		this.context = context;
	}

	/** 重写getCount方法，这里返回一个整数的最大值 */
	public int getCount() {
		// Integer.MAX_VALUE items let the gallery scroll almost without end, while getView maps
		// each position back into the image array.
		return Integer.MAX_VALUE;
	}

	/** 这里直接返回null */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds a new ImageView on each call and ignores convertView; position modulo the array
	 * length picks the image, so with 4 ids position 9 shows index 1.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		/* 由数组中的ID值来设置ImageView显示的内容 */
		imageView.setImageResource(GalleryFlipper.imageIds[position % GalleryFlipper.imageIds.length]);
		// 设置Gallery组件的宽和高
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		imageView.setAdjustViewBounds(true);
		return imageView;
	}
}

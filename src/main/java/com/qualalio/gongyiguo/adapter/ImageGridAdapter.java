/*
 * Supplies grid cells showing images from a list of path strings. Each getView call builds a new
 * ImageView, fixed at 100 by 100 pixels with 10-pixel padding and centred scaling. It fills the
 * view with a bitmap returned directly by ImageLoader.loadImage on the calling thread.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualalio.gongyiguo.net.ImageLoader;

import java.util.List;

/**
 * 图片网格适配器
 *
 */
public final class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List paths;

	public ImageGridAdapter(Context context,List paths){
		this.context=context;
		this.paths=paths;
	}
	
	@Override
	public final int getCount() {
		return paths.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on every call, so recycled convertViews are not reused.
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setPadding(10, 10, 10, 10);
		
		// Each entry of paths must be a String, or this cast throws.
		Bitmap bit = ImageLoader.loadImage(context, (String)paths.get(position));  
		
        imageView.setImageBitmap(bit);		
        return imageView;
	}
	
}

/*
 * Activity that shows a Gallery fed by GalleryAdapter, which reads the static imageIds array here
 * directly.
 */
package com.qualalio.gongyiguo.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import com.bunnyrunny.qianyanabc.R;

/**
 * 功能描述：画廊水平滚动Demo，直接使用了Gallery的显示效果
 */
public class GalleryFlipper extends Activity {
	static int[] imageIds = { R.drawable.default_image,
		R.drawable.default_image, R.drawable.default_image, R.drawable.default_image };
	Gallery gallery;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_flipper);
		setTitle("只用了Gallery的效果");
		gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new GalleryAdapter(this,this));
		// With four ids this selects position 2, so only two items lie to its left in the cyclic
		// strip.
		gallery.setSelection(GalleryFlipper.imageIds.length/2);
	}
}

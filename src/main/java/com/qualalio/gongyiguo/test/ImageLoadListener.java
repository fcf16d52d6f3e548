/*
 * Image cache callback that puts a placeholder icon into an ImageView before loading and then
 * shows the loaded bitmap. It fades the bitmap in only when it did not come from the memory cache,
 * and resizes the view's height to the bitmap's aspect ratio. Failures are logged with the failure
 * type and the cause's message.
 */
package com.qualalio.gongyiguo.test;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache.OnImageCallbackListener;

import com.bunnyrunny.qianyanabc.R;

/**
 * 功能描述：The callback interface of load image from url
 */
final class ImageLoadListener implements OnImageCallbackListener{

	/* (non-Javadoc)
	 * @see OnImageCallbackListener#onPreGet(android.view.View)
	 */
	@Override
	public void onPreGet(View view) {
 		// 载入中图片
		if(view==null) return;

		// Views that are not ImageViews are left untouched.
		if(view instanceof ImageView){
			ImageView imageView = (ImageView)view;
			imageView.setImageResource(R.drawable.icon);
		}
	}

	/* (non-Javadoc)
	 * @see OnImageCallbackListener#onGetSuccess(java.lang.String, android.graphics.Bitmap, android.view.View, boolean)
	 */
	@Override
	public void onGetSuccess(String imageUriAsKey, Bitmap bitmap, View view,
			boolean isInMemoryCache) {
		// 载入成功后显示图片
		if (view != null && bitmap != null) {
			// Unlike onPreGet, the view is cast without a type check, so it must be an ImageView.
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(bitmap);
			if (!isInMemoryCache) {
				/** 从非缓存中读取图片的时候渐变显示 */
				Animation animation = TestImageCache.getDisplayAnimation();
				imageView.startAnimation(animation);
			}
			/** 根据宽高比例设置图片显示 */
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			// Height follows the bitmap's aspect ratio: with width 300 and a 400x200 bitmap it
			// becomes 300*200/400 = 150, truncated by integer division; the view needs
			// RelativeLayout params with a positive pixel width and the bitmap a non-zero width.
			layoutParams.height = ((layoutParams.width * bitmap.getHeight()) / bitmap.getWidth());
			// FIT_XY stretches the bitmap to the new bounds, which already keep its proportions.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	/* (non-Javadoc)
	 * @see OnImageCallbackListener#onGetFailed(java.lang.String, FailedReason)
	 */
	@Override
	public void onGetFailed(String imageUriAsKey, FailedReason failedReason) {
		// The cause from failedReason must be non-null here, because its message is read directly.
		Log.e("image_cache", new StringBuilder(128).append("get image ").append(imageUriAsKey)
				.append(" error, failed type is: ").append(failedReason.getFailedType())
				.append(", failed reason is: ").append(failedReason.getCause().getMessage()).toString());
	}

	
}

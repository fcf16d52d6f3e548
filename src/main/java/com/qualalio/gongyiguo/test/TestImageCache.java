package com.qualalio.gongyiguo.test;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 功能描述：图片缓存的显示设置。getDisplayAnimation is the fade-in for an image that did not come
 * from the memory cache.
 */
final class TestImageCache {

	static Animation getDisplayAnimation() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		return animation;
	}
}

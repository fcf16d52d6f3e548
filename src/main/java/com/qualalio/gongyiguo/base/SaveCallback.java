/*
 * On completion, caches the image at imageUrl using the screen as context, then posts an empty
 * what-5 message whether or not anything was cached.
 */
package com.qualalio.gongyiguo.base;

import android.os.Handler;

import com.qualalio.gongyiguo.net.ImageLoader;

final class SaveCallback extends Task {
	
	final BaseUi ui;
	final String imageUrl;
	
	SaveCallback(BaseUi baseUi, Handler handler, String imageUrl) {
		super(handler);
		this.ui = baseUi;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onComplete() {
		ImageLoader.cacheImageIfMissing(ui, imageUrl);
		sendEmpty();
	}
	
}

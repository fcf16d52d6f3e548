/*
 * Task subclass that, on completion, caches the image at path using the application context. Only
 * when cacheImageIfMissing returns true does it post a what-5 message whose bundle carries item
 * index 0 and the path.
 */
package com.qualalio.gongyiguo.base;

import android.os.Handler;

import com.qualalio.gongyiguo.net.ImageLoader;

final class CountCallback extends Task {
	
	final BaseUi ui;
	final String path;
	final int itemIndex;
	
	CountCallback(BaseUi ui, Handler handler, String path) {
		super(handler);
		this.ui = ui;
		this.path = path;
		this.itemIndex = 0;
	}

	@Override
	public final void onComplete() {
		if (ImageLoader.cacheImageIfMissing(ui.getApplicationContext(), path)) {
			sendImageResult(itemIndex, path);
		}
	}
	
}

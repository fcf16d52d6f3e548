package com.qualalio.gongyiguo.base;

import android.os.Handler;

import com.qualalio.gongyiguo.net.ImageLoader;

final class SaveCallback extends Task {
	
	final BaseUi ui;
	final String message;
	
	SaveCallback(BaseUi baseUi, Handler handler, String message) {
		super(handler);
		this.ui = baseUi;
		this.message = message;
	}

	/**
	 * Runs on the worker thread, so image caching stays off the UI thread.
	 */
	@Override
	public final void onComplete() {
		ImageLoader.cacheImageIfMissing(ui, message);
		sendEmpty();
	}
	
}

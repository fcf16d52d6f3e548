/*
 * Handles messages for UiConfig after BaseUiHandler, which is given the activity, has seen them;
 * only what 5 is acted on, and other codes get just the base handling.
 */
package com.qualalio.gongyiguo.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;
import com.qualalio.gongyiguo.net.ImageLoader;

final class ConfigImageHandler extends BaseUiHandler {
   final UiConfig config;
	public ConfigImageHandler(UiConfig config, BaseUi activity) {
		super(activity);
		this.config = config;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// Any exception in this switch is printed and its message shown as a toast, so it is not
		// thrown out of the handler.
		try {
			switch (msg.what) {
			// On what 5, the image cached for config.faceUrl is read from ImageLoader and shown.
			case 5:
				Bitmap bitmap = ImageLoader.getCachedImage(config.faceUrl);
				config.faceImage.setImageBitmap(bitmap);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			config.showToast(e.getMessage());
		}
	}
}

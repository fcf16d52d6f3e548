/*
 * Handles UI messages for UiActivity. On message 5 it looks up titleImage through
 * ImageLoader.getCachedImage and shows the bitmap in storyImage.
 */
package com.qualalio.gongyiguo.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;
import com.qualalio.gongyiguo.net.ImageLoader;

final class ActivityImageHandler extends BaseUiHandler {
   final UiActivity activity;
	public ActivityImageHandler(UiActivity activity, BaseUi ui) {
		super(ui);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// The base handler sees every message before this switch.
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 5:
				Bitmap bitmap = ImageLoader.getCachedImage(activity.titleImage);
				activity.storyImage.setImageBitmap(bitmap);
				break;
			}
		} catch (Exception e) {
			// A failed lookup or view update is printed and its message shown as a toast, so
			// handleMessage does not throw.
			e.printStackTrace();
			activity.showToast(e.getMessage());
		}

	}
}

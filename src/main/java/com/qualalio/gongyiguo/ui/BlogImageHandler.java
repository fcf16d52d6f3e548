/*
 * Handles UI messages for UiBlog. On message 5 it shows the image that ImageLoader.getCachedImage
 * returns for imageUrl in blogImage.
 */
package com.qualalio.gongyiguo.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;
import com.qualalio.gongyiguo.net.ImageLoader;

final class BlogImageHandler extends BaseUiHandler {
   final UiBlog blog;
	public BlogImageHandler(UiBlog blog, BaseUi activity) {
		super(activity);
		this.blog = blog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 5:
				Bitmap bitmap = ImageLoader.getCachedImage(blog.imageUrl);
				blog.blogImage.setImageBitmap(bitmap);
				break;
			}
		} catch (Exception e) {
			// A failure is printed and its message shown as a toast instead of leaving the
			// handler.
			e.printStackTrace();
			blog.showToast(e.getMessage());
		}
	}
}

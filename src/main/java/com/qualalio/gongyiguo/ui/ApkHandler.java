/*
 * Handles UI messages for UiApk. Each message goes to the base handler, and the empty switch adds
 * nothing.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;

public final class ApkHandler extends BaseUiHandler {
   final UiApk apk;
	public ApkHandler(UiApk apk, BaseUi ui) {
		super(ui);
		this.apk = apk;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

/*
 * Runs on the looper of the thread that created it and turns messages from UploadUtil.sendStatus
 * into calls on the uploader's current listener: what 0 is start with total bytes, 1 progress, 2
 * success and 3 failure with arg1 and the msg text; other codes are dropped.
 */
package com.qualalio.gongyiguo.net;

import android.os.Handler;
import android.os.Message;

final class UploadHandler extends Handler {
	final UploadUtil uploader;
	
	UploadHandler(UploadUtil uploader) {
		this.uploader=uploader;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		  case 0:
			  uploader.listener.onUploadStarted(msg.arg1);
			break;
		  case 1:
			  uploader.listener.onUploadProgress(msg.arg1);
			break;
		  case 2:
			  uploader.listener.onUploadSucceeded(msg.arg1,msg.getData().getString("msg"));
			break;
		  case 3:
			  uploader.listener.onUploadFailed(msg.arg1, msg.getData().getString("msg"));
			break;
		  default:
			break;
		}
	}
}

/*
 * Turns DownloadUtil messages into DownloadListener callbacks on the thread whose looper the
 * handler was created on: 0 is start with the content length, 1 is progress with the bytes so far,
 * 2 is complete with the bytes and the path, and 3 is error with a code and text. setListener must
 * be called before any message arrives.
 */
package com.qualalio.gongyiguo.net;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{

	final DownloadUtil downloader;

	DownloadHandler(DownloadUtil download)
	{
		downloader = download;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			downloader.listener.onStart(msg.arg1);
			break;
		case 1:
			downloader.listener.onProgress(msg.arg1);
			break;
		case 2:
			downloader.listener.onComplete(msg.arg1, msg.getData().getString("msg"));
			break;
		case 3:
			downloader.listener.onError(msg.arg1, msg.getData().getString("msg"));
			break;
		default:
			break;
		}
	}
}

package com.qualalio.gongyiguo.net;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{

	final DownloadUtil outer;

	DownloadHandler(DownloadUtil download)
	{
		outer = download;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			outer.listener.onStart(msg.arg1);
			break;
		case 1:
			outer.listener.onProgress(msg.arg1);
			break;
		case 2:
			outer.listener.onComplete(msg.arg1, msg.getData().getString("msg"));
			break;
		case 3:
			outer.listener.onError(msg.arg1, msg.getData().getString("msg"));
			break;
		default:
			break;
		}
	}
}

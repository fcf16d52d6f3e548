package com.qualalio.gongyiguo.net;

final class DownloadTask implements Runnable
{

	final DownloadUtil outer;
	final String url;
	final String path;

	DownloadTask(DownloadUtil downloadUtil, String s, String s1)
	{
		outer = downloadUtil;

		url = s;
		path = s1;
	}

	public final void run()
	{
		DownloadUtil.download(url, path);
	}
}

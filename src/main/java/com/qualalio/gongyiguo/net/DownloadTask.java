/*
 * Runnable that fetch starts on a new thread, so the blocking static download call for the given
 * url and path runs off the caller's thread.
 */
package com.qualalio.gongyiguo.net;

final class DownloadTask implements Runnable
{

	final DownloadUtil downloader;
	final String url;
	final String path;

	DownloadTask(DownloadUtil downloadUtil, String url, String path)
	{
		downloader = downloadUtil;

		this.url = url;
		this.path = path;
	}

	public final void run()
	{
		DownloadUtil.download(url, path);
	}
}

/*
 * Callbacks that DownloadUtil delivers through DownloadHandler; each int is a byte count, except
 * the onError code, which is 1, 2, 3 or 255.
 */
package com.qualalio.gongyiguo.net;

public abstract interface DownloadListener
{

	public abstract void onStart(int contentLength);

	public abstract void onProgress(int currentProgress);

	public abstract void onComplete(int currentProgress, String path);

	public abstract void onError(int errorCode, String msg);
}

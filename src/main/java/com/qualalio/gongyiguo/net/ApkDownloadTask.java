/*
 * Downloads the update APK named by UpdateManager.update into StoragePaths.UPDATE_DIR on the
 * worker thread that UpdateConfirmListener starts. It reports through manager.handler, which
 * UpdateHandler handles: message 1 after each read, with manager.progress holding a percentage,
 * and message 2 once the stream ends, which leads to the install step. The loop stops early when
 * CancelDownloadListener sets manager.cancelled.
 */
package com.qualalio.gongyiguo.net;

import com.qualalio.gongyiguo.base.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask implements Runnable
{

	final UpdateManager manager;

	ApkDownloadTask(UpdateManager updateManager)
	{
		manager = updateManager;
	}

	public final void run()
	{
		try
		{
			// The name becomes a path segment below UPDATE_DIR, so it is checked before any
			// connection is opened.
			if (!isPlainFileName(manager.update.getAppName()))
				throw new IOException("invalid file name");
			URL url = new URL(manager.update.getAppUrl());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			int contentLength = connection.getContentLength();
			InputStream inputStream = connection.getInputStream();
			File dir = new File(StoragePaths.UPDATE_DIR);
			if (!dir.exists())
				dir.mkdirs();
			File apkFile = new File((new StringBuilder()).append(StoragePaths.UPDATE_DIR).append("/").append(manager.update.getAppName()).toString());
			FileOutputStream outputStream = new FileOutputStream(apkFile);
			byte buffer[] = new byte[1024];
			int total = 0;
			do
			{
				int count = inputStream.read(buffer);
				total += count;
				// Percentage of the reported content length; for example, 51200 bytes read of
				// 102400 gives 50.
				manager.progress = (int) ((float) total / (float) contentLength * 100F);
				manager.handler.sendEmptyMessage(1);
				if (count <= 0)
				{
					manager.handler.sendEmptyMessage(2);
					break;
				}
				outputStream.write(buffer, 0, count);
			} while (!manager.cancelled);
			outputStream.close();
			inputStream.close();
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True only for a non-empty name that is not "." or ".." and holds no slash, backslash or NUL,
	 * so the resulting path stays inside the directory.
	 */
	private static boolean isPlainFileName(String name)
	{
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}

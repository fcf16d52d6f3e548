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

	final UpdateManager outer;

	ApkDownloadTask(UpdateManager updateManager)
	{
		outer = updateManager;
	}

	public final void run()
	{
		try
		{
			if (!isPlainFileName(outer.update.getAppName()))
				throw new IOException("invalid file name");
			URL url = new URL(outer.update.getAppUrl());
			HttpURLConnection httpurlconnection = (HttpURLConnection) url.openConnection();
			httpurlconnection.connect();
			int i = httpurlconnection.getContentLength();
			InputStream inputstream = httpurlconnection.getInputStream();
			File file = new File(StoragePaths.UPDATE_DIR);
			if (!file.exists())
				file.mkdirs();
			File file1 = new File((new StringBuilder()).append(StoragePaths.UPDATE_DIR).append("/").append(outer.update.getAppName()).toString());
			FileOutputStream fileoutputstream = new FileOutputStream(file1);
			byte abyte0[] = new byte[1024];
			int l = 0;
			do
			{
				int j = inputstream.read(abyte0);
				l += j;
				outer.progress = (int) ((float) l / (float) i * 100F);
				outer.handler.sendEmptyMessage(1);
				if (j <= 0)
				{
					outer.handler.sendEmptyMessage(2);
					break;
				}
				fileoutputstream.write(abyte0, 0, j);
			} while (!outer.cancelled);
			fileoutputstream.close();
			inputstream.close();
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static boolean isPlainFileName(String name)
	{
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}

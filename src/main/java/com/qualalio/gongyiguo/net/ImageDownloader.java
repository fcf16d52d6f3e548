package com.qualalio.gongyiguo.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP and decodes it.
 */
public final class ImageDownloader
{
	private static String TAG = ImageDownloader.class.getSimpleName();

	/**
	 * A GET of the URL decoded into a Bitmap, or null when the request fails, the reply is not
	 * 200 or the body is not an image.
	 */
	public static Bitmap download(Context context, String url)
	{
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream in = connection.getInputStream();
				try
				{
					bitmap = BitmapFactory.decodeStream(in);
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "download failed: " + url, e);
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		return bitmap;
	}
}

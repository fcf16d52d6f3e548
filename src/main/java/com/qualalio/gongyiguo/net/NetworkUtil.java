/*
 * Sorts the active network into one of the TYPE_ constants using ConnectivityManager.
 */
package com.qualalio.gongyiguo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public final class NetworkUtil
{
	public static int TYPE_OTHER = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_WIFI = 3;
	public static int TYPE_NONE = 4;
	private static Uri uri = null;
	
	public static int getNetworkType(Context context)
	{
		int networkType = 0;
		ConnectivityManager connectivityManager = null;
		try
		{
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A missing ConnectivityManager, no active network, or a network reported unavailable all
		// give TYPE_NONE.
		if (connectivityManager == null)
		{
			networkType = TYPE_NONE;
		}
		else
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null)
			{
				networkType = TYPE_NONE;
			}
			else if (!networkInfo.isAvailable())
			{
				networkType = TYPE_NONE;
			}
			else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				networkType = TYPE_WIFI;
			}
			else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				networkType = TYPE_MOBILE;
			}
			else
			{
				// Any connected type other than wifi and mobile, such as ethernet, is also
				// reported as TYPE_MOBILE.
				networkType = TYPE_MOBILE;
			}
		}
		return networkType;
	}
}

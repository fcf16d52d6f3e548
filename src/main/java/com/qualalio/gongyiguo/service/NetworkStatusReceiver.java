/*
 * Reacts to connectivity-change broadcasts: when an active network is connected it calls
 * MessageSender.disconnect with this context, and otherwise it only logs that the network is
 * unavailable.
 */
package com.qualalio.gongyiguo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qualalio.gongyiguo.net.MessageSender;

public class NetworkStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("NetworkStatusReceiver", "网络状态已经改变");
		// Any other broadcast action is ignored.
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, so the null
			// check comes before isConnected.
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				Log.d("NetworkStatusReceiver", "当前网络名称："+activeNetInfo.getTypeName());
				MessageSender.disconnect(context);
				
			} else {
				Log.d("NetworkStatusReceiver", "网络不可用");
			}
		}
		
	}
}

/*
 * Receiver that only logs each broadcast it gets; it starts nothing and keeps no state.
 */
package com.qualalio.gongyiguo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GiGBootReceiver  extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GiGBootReceiver", "onReceive");
	}
}

/*
 * Forwards a broadcast's extras to MessageHandleService: op 4 stops the service, and any other op,
 * including a missing one read as 0, starts it, so the extras reach its onStart. A null intent or
 * one without extras is ignored.
 */
package com.qualalio.gongyiguo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MusicReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent != null)
		{
			Bundle extras = intent.getExtras();
        	if(extras != null)
        	{
        		Intent mainIntent = new Intent(context, MessageHandleService.class);
        		mainIntent.putExtras(extras);
        		Log.d("MusicReceiver", "onReceive op="+extras.getInt("op"));
        		if(extras.getInt("op") == 4)
        		{
        			context.stopService(mainIntent);
        		}
        		else
        		{
        			context.startService(mainIntent);
        		}
        	}
		}
	}

}

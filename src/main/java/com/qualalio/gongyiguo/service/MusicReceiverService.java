/*
 * Service whose lifecycle callbacks only log; onBind returns null, so it can be started but offers
 * nothing to bind to.
 */
package com.qualalio.gongyiguo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MusicReceiverService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("MusicReceiverService", "onCreate");
	}

	@Override
	public void onDestroy() {
		Log.d("MusicReceiverService", "onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		Log.d("MusicReceiverService", "start");
	}

}

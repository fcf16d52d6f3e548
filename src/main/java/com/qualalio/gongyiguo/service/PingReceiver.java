/*
 * On each broadcast it starts a new thread running PongSender with this receiver. The first time,
 * or after releaseWakeLock has cleared it, it also acquires a partial wake lock. The lock lives in
 * this receiver instance, so releaseWakeLock must be called on the same instance to let the next
 * broadcast acquire it again.
 */
package com.qualalio.gongyiguo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.net.Socket;

public class PingReceiver extends BroadcastReceiver {
	Socket socket;
	int count=0;
	private PowerManager.WakeLock wakeLock = null;
	
	public final void releaseWakeLock(){
        if (wakeLock != null) {
        	Log.d("PingReceiver", "wakelock release()");
            wakeLock.release();
            wakeLock = null;
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 if (wakeLock == null) {
	            PowerManager pMgr = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
	            
	            // A partial wake lock keeps the CPU running while the screen may be off;
	            // ON_AFTER_RELEASE resets the screen timeout when the lock is released.
	            wakeLock = pMgr.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.PARTIAL_WAKE_LOCK,
	                    "MessageHandleService");
	            if (wakeLock != null) {
	            	Log.d("PingReceiver", "wakelock acquire()");
	                wakeLock.acquire();	  
	            }
	     }
		 
		 PongSender pongSender=new PongSender(this);
		 Thread thread=new Thread(pongSender);
		 thread.start();
	}
}

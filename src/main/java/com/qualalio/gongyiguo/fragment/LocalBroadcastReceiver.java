/*
 * Calls MainActivity.checkLogin when a matching broadcast reports action 2012 with netstate 0, but
 * only while the activity is visible; it is built with the activity it reports to.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalBroadcastReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	public LocalBroadcastReceiver(MainActivity activity) {
		this.activity=activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	String key = "com.qualalio.gongyiguo.MESSAGE_RECEIVER";
        if(intent.getAction().equals(key)){
        	 // Bundle.getInt gives 0 for a missing key, so an absent netstate counts as 0.
        	 Bundle bundle = intent.getExtras();
        	 // re-check the login when action 2012 reports netstate 0
        	 if (activity.visible && bundle.getInt("action") == 2012 && bundle.getInt("netstate")==0) {
        		 activity.checkLogin();
        	 }
         }
        }    
  }

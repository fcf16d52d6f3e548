/*
 * Turns an alarm broadcast into a UiSubject launch: it copies the subject id and message from the
 * broadcast extras into a new bundle under the keys subject and alarm, sets level to "1", and
 * starts that screen.
 */
package com.qualalio.gongyiguo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualalio.gongyiguo.ui.UiSubject;

public class AlarmReceiver  extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		
		Bundle data = intent.getExtras();
		
		Log.d("AlarmReceiver", "subjectId = "+data.getString("subjectId"));
		Log.d("AlarmReceiver", "subject = "+data.getString("subjectTitle"));
		
 		Bundle bd = new Bundle();
		bd.putString("subject",data.getString("subjectId"));
		bd.putString("level","1");
		bd.putString("alarm",data.getString("message"));
		
		Intent subjectIntent = new Intent(context, UiSubject.class);
		subjectIntent.putExtras(bd);
		// A receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
		// start an activity from here; without it startActivity throws.
		subjectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		subjectIntent.setAction(android.content.Intent.ACTION_VIEW);
		context.startActivity(subjectIntent);


	}

}

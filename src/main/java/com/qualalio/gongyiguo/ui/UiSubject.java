/*
 * Shows a subject's lessons in a LessonsFragment and also serves as the screen a reminder opens.
 * When the launch extras hold an alarm text, it vibrates in a repeating pattern, takes the app's
 * alarm lock, and shows a dialog whose close button goes to SubjectCancelDialogListener. The
 * extras must carry subject and customerId. These are read in onCreate and again in onNewIntent,
 * which swaps in a fragment built from the new extras. Activity results are forwarded to the
 * fragment.
 */
package com.qualalio.gongyiguo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.fragment.LessonsFragment;

public class UiSubject extends BaseUiAuth {
	private String topText;
	private String customerId;

    Vibrator vibrator;
	private Fragment fragment = null;
	private android.support.v4.app.FragmentTransaction fragmentTransaction;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called, so results reach only the fragment.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_subject);
		// A reminder may open this screen in a new process: restore the login and, once it is back,
		// name the course table as UiMain does.
		if (!CustomerHelper.isLogin()) {
			autoLoginWithPrefs();
			if (CustomerHelper.isLogin()) {
				new SubjectDao(this, "customer_" + customer.getId() + "_subject");
			}
		}

		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
		actionBar = getSupportActionBar();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// Stays null unless the extras carry an alarm.
		vibrator = null;
        if(bundle.getString("alarm")!=null){
            // With repeat index 0 the whole 500/1000 ms pattern loops, so vibration continues in
            // 1.5 s cycles until something cancels it.
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[] pattern = new long[]{500, 1000, 500, 1000,500,1000}; // 停止 开启 停止 开启
            vibrator.vibrate(pattern, 0);//-1不重复，非-1为从pattern的指定下标开始重复
            Log.d("UiSubject", "vibrator on");
            
            app.acquireAlarmLock();
	    	String alarm = bundle.getString("alarm");
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("千言闹钟");
	    	builder.setMessage(alarm);
	    	builder.setPositiveButton("关闭", new SubjectCancelDialogListener(this));
	    	// Back presses and outside taps do not close this dialog.
	    	builder.setCancelable(false);
	    	AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
		
		if(actionBar != null){
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.show();
	        actionBar.setTitle(R.string.subject);
		}
		
		topText  = bundle.getString("subject");
		customerId = bundle.getString("customerId");
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		if (findViewById(R.id.fragment_container) != null) {
			// On a new activity instance fragment starts null, so a fresh LessonsFragment is added
			// under the tag info.
			if(fragment ==  null){
				fragment = LessonsFragment.newInstance("subject", customerId, topText);
				fragmentTransaction.add(R.id.fragment_container, fragment, "info");
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.attach(fragment);
			}
		}
		// An alarm nobody closes stops vibrating after one minute.
		handler.postDelayed(new SubjectCancelRunnable(this), 60000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}
	
	@Override
	public synchronized boolean onKeyDown(int key, KeyEvent event) {
		// Back finishes the screen directly and consumes the event.
		if (key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(key, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras.
		setIntent(intent);
		Bundle data = intent.getExtras();
		topText  = data.getString("subject");
		customerId = data.getString("customerId");
		Log.d("UiSubject", "onnewIntent params=" + data);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();	
		if (findViewById(R.id.fragment_container) != null) {
			// Only an existing fragment is replaced. The old one is removed and the new one added
			// in a single commit.
			if(fragment !=  null){
				fragmentTransaction.remove(fragment);
				fragment = null;
				fragment = LessonsFragment.newInstance("subject", customerId, topText);
				fragmentTransaction.add(R.id.fragment_container, fragment, "info");
				fragmentTransaction.commit();
			} 
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}

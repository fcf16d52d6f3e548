/*
 * Full-screen launch screen that shows the ui_start layout for 800 ms and then hands over to a
 * StartRunnable. startMain opens UiMain and finishes this activity, so back does not return to it.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bunnyrunny.qianyanabc.R;

public class UiStart extends Activity {

	// opens the main page and closes this one
	static void startMain(UiStart start) {
		Intent intent = new Intent();
		intent.setClass(start, UiMain.class);
		start.startActivity(intent);
		start.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("UiStart", "onCreate()");
		// Window features must be requested before setContentView; Android throws once content has
		// been set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ui_start);
		new Handler().postDelayed(new StartRunnable(this), 800);
	}

	public void onStart() {
		super.onStart();
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d("UiStart", "onDestroy()");
	}
}

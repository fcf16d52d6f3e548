/*
 * Shows the ui_start layout and logs its creation and destruction, with no timer or navigation of
 * its own.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bunnyrunny.qianyanabc.R;

public class UiStart2 extends Activity {


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("UiStart2", "onCreate()");
		setContentView(R.layout.ui_start);
	}

	public void onStart() {
		super.onStart();
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d("UiStart2", "onDestroy()");
	}
}

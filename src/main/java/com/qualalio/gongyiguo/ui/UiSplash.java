/*
 * Shows the ui_start layout and, 3000 ms after creation, runs a SplashToLoginRunnable through a
 * Handler on the main thread. Its data and error callbacks only pass through to BaseUi.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUi;

public class UiSplash extends BaseUi {
	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);
	}

	@Override
	public final void onError2(int code) {
		super.onError2(code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_start);
		 new Handler().postDelayed(new SplashToLoginRunnable(this), 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back calls exit once per press; repeats from a held key are ignored.
			if (event.getRepeatCount() == 0) {
				exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onStart() {
		super.onStart();
	}


}

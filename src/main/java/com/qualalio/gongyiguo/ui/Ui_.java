package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;

/**
 * Minimal screen showing ui_index. The response and error callbacks only defer to the base class.
 */
public class Ui_ extends BaseUiAuth {
	
	@Override
	public final void onResponse(int what, ActionResponse param) {
		super.onResponse(what, param);
	}

	@Override
	public final void onError(int what) {
		super.onError(what);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_index);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First back press finishes the screen, and the event is still passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}

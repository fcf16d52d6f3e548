/*
 * Edits one text value in a single field. The "action" extra chooses which submit listener the
 * button gets and whether the field is prefilled from "value". Every server response leads to
 * exit(), a network error shows a toast, and the back key also calls exit().
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;

public class UiEditText extends BaseUiAuth {
	private Button submitButton;
	private ActionBar bar;
	EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_edit);
		setTitle(R.string.title_edit_text);

		bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.show();

		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		editText = (EditText) findViewById(R.id.app_edit_text);
		submitButton = (Button) findViewById(R.id.app_edit_submit);
		Bundle extras = this.getIntent().getExtras();
		// Codes 2001, 2003, 2005 and 2006 prefill the field from "value". Code 2002 leaves it
		// empty and passes "blogId" to its listener.
		int actionType = extras.getInt("action");
		switch (actionType) {
		case 2001:
			String value = extras.getString("value");
			editText.setText(value);
			submitButton.setOnClickListener(new ValueSubmitListener(this));
			break;

		case 2002:
			String blogId = extras.getString("blogId");
			submitButton.setOnClickListener(new BlogSubmitListener(this, blogId));
			break;

		case 2003:
			String userName = extras.getString("value");
			editText.setText(userName);
			submitButton.setOnClickListener(new NickSubmitListener(this));
			break;
		case 2005:
			String phoneNumber = extras.getString("value");
			editText.setText(phoneNumber);
			submitButton.setOnClickListener(new WorkSubmitListener(this));
			break;
		case 2006:
			String oldProfile = extras.getString("value");
			editText.setText(oldProfile);
			submitButton.setOnClickListener(new ProfileSubmitListener(this));
			break;
		// Any other code attaches no listener, so the submit button does nothing.
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		Bundle params = new Bundle();
		switch (id) {
		case android.R.id.home:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "#UET1" and "#UET0" entries in onResume and onPause bracket each visible period with
		// the elapsed time.
		this.app.appendLog("#UET1:" + this.elapsedTime());
	}

	@Override
	public void onPause() {
		super.onPause();
		this.app.appendLog("#UET0:" + this.elapsedTime());
	}

	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);

		exit();
	}

	@Override
	public final void onError2(int error) {
		super.onError2(error);
		showToast("网络错误");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event calls exit() and is then also passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

}

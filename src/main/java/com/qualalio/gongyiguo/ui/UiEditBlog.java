package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;

/**
 * Blog writing page. BlogSubmitListener sends the post, and any reply closes the page.
 */
public class UiEditBlog extends BaseUiAuth {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_write);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard on opening. Being a toggle, it hides the keyboard if it was
        // already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        findViewById(R.id.app_write_submit).setOnClickListener(new BlogSubmitListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // "#UEB1" and "#UEB0" log entering and leaving this page.
        BlogEditClickListener.logEvent("#UEB1:" + getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        BlogEditClickListener.logEvent("#UEB0:" + getPageName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResponse(int type, ActionResponse response) {
        super.onResponse(type, response);
        // Closes on every reply, whatever its content. Only a failed request keeps the page open.
        finishPage();
    }

    @Override
    public final void onRequestFailed(int requestType) {
        super.onRequestFailed(requestType);
    }
}

/*
 * Writing page that toggles the soft keyboard on open and takes the blog id from the intent, or
 * "0" when the extra is absent. It logs resume and pause as #UEB1 and #UEB0, and the first back
 * press exits.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;

/**
 * Blog writing page. BlogSubmitListener sends the text as a comment (1010) on the "blogId" extra,
 * and any reply closes the page.
 */
public class UiEditBlog extends BaseUiAuth {
    EditText editText;
    String blogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_write);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state rather than forcing it to show.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editText = (EditText) findViewById(R.id.app_write_text);
        blogId = getIntent().hasExtra("blogId") ? getIntent().getStringExtra("blogId") : "0"; // "0": a new post
        findViewById(R.id.app_write_submit).setOnClickListener(new BlogSubmitListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        app.appendLog("#UEB1:" + elapsedTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        app.appendLog("#UEB0:" + elapsedTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onData(int type, ActionResponse response) {
        super.onData(type, response);
        // Closes without looking at the reply's type or content.
        exit();
    }

    @Override
    public final void onError2(int requestType) {
        // Errors go only to the superclass, so the page stays open and the text is kept.
        super.onError2(requestType);
    }
}

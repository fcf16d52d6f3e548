/*
 * Base for screens that show a WebView. A subclass passes its view to setWebView and then calls
 * initWebView, which hooks up the quit button and a WebChrome client. onCreate shows progress
 * dialog 1 right away. The back key steps back through the web history and otherwise opens the
 * index page, and onPause stops any page still loading. webView must be set before a back key
 * press or a pause, or those handlers throw NullPointerException.
 */
package com.qualalio.gongyiguo.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.ui.UiIndex;

public abstract class BaseUiWeb extends BaseUi {
    private WebView webView;
    ProgressDialog progressDialog;
    int loadProgress = 0;

    public final void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * implement back to home page button
     */
    public final void initWebView() {
        // The quit button is optional; layouts without main_top_quit simply get no back-to-home
        // handler.
        Button button = (Button) findViewById(R.id.main_top_quit);

        if (button != null) {
            button.setOnClickListener(new BackClickListener(this));
        }

        webView.setWebChromeClient(new WebChrome(this));
    }


    /**
     * dialog creation callback
     *
     * @param which dialog
     * @return the created dialog or null
     */
    @Override
    protected Dialog onCreateDialog(int which) {
        // Only id 1 yields a dialog: a horizontal progress bar ranging from 0 to 100. Any other id
        // returns null.
        Dialog dialog = null;
        switch (which) {
            case 1:
                progressDialog = new ProgressDialog(BaseUiWeb.this);
                progressDialog.setTitle("Loading ...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                dialog = progressDialog;
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // When there is no history left, it opens UiIndex, which also finishes this page, and
            // the key still goes on to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;//consume current key down event
            } else {
                openPageClearTop(UiIndex.class);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        webView.stopLoading();
        super.onPause();
    }

    /**
     * show loading dialog on create, when the page starts loading
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog(1);
    }
}

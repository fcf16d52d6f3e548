/*
 * WebChromeClient for a BaseUiWeb screen that shows page alerts as native dialogs and mirrors load
 * progress into the screen's progress dialog.
 */
package com.qualalio.gongyiguo.base;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChrome extends WebChromeClient {

	final BaseUiWeb web;
	
	WebChrome(BaseUiWeb baseUiWeb) {
		this.web = baseUiWeb;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(web).setTitle("Notification").setMessage(message)
            .setPositiveButton(android.R.string.ok, new DialogConfirmListener(this, result)).setCancelable(false)
            .create()
            .show();
        // Returning true tells the WebView the alert is handled here. Because the dialog cannot be
        // cancelled, the page waits until OK confirms the result.
        return true;
    }

	@Override
    public final void onProgressChanged(WebView view, int progress) {
		web.loadProgress = progress;
		web.progressDialog.setProgress(web.loadProgress);
        // The dialog is dismissed once progress reaches 100.
        if (web.loadProgress >= 100) {
        	web.progressDialog.dismiss();
        }
    }
	
}

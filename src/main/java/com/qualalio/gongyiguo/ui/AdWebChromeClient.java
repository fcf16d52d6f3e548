package com.qualalio.gongyiguo.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Watches page console messages. "adstart" turns back off; "adfinished" turns it on and calls
 * onAdFinished.
 */
final class AdWebChromeClient extends WebChromeClient {
	final UiHtml5Show show;
	WebSettings webSettings;

	AdWebChromeClient(UiHtml5Show uiHtml5Show) {
		super();
		this.show = uiHtml5Show;
		
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		 webSettings = view.getSettings();
		 Log.w(show.logTag, "this is onProgressChanged");
	}
	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Log.w(show.logTag, "this is onJsAlert");
		// Alerts are only logged, never shown; confirming lets the page's script go on.
		result.confirm();
		return true;
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage cm) {
		Log.w(show.logTag, "onConsoleMessage");
		String message = cm.message();
		// Matches the marker anywhere in the message, as in "adfinished" or "ad: adfinished". If
		// both markers appear, "adstart" is checked first.
		if (message.indexOf("adstart") >= 0) {
			show.backEnabled = false;
			Log.w(show.logTag, "Ad show start");
		} else if (message.indexOf("adfinished") >= 0) {
			Log.w(show.logTag, "Ad show is finished");
			show.backEnabled = true;
			show.onAdFinished();
		}
		
		return true;
	}
	
}

/*
 * Loads a demo form page into a script-enabled WebView and, only on Android 4.2 or later, exposes
 * a JsBridge to page script under the name demo; the view then goes to BaseUiWeb through
 * setWebView and initWebView.
 */
package com.qualalio.gongyiguo.demo;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUiWeb;

public class DemoWeb extends BaseUiWeb {
	private WebView formView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_web);
		formView = (WebView) this.findViewById(R.id.web_form);
		formView.getSettings().setJavaScriptEnabled(true);
		// The base comes from the gongyiguo.demo system property, else the built-in default, with
		// /index.php appended.
		formView.loadUrl(System.getProperty("gongyiguo.demo", "http://203.0.113.13:8002") + "/index.php");		
		// Before 4.2 a page's script reaches any public method of the bridge by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			formView.addJavascriptInterface(new JsBridge(this), "demo"); 
		}
		setWebView(formView);
		this.initWebView();
	}
}

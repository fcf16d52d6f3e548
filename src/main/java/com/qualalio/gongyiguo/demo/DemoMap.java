/*
 * Loads a map page into a script-enabled WebView, sets a MapPageClient to re-centre it after each
 * load, then passes the view to BaseUiWeb through setWebView and initWebView.
 */
package com.qualalio.gongyiguo.demo;

import android.os.Bundle;
import android.webkit.WebView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUiWeb;

public class DemoMap extends BaseUiWeb {
	WebView mapView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_map);
		mapView = (WebView) this.findViewById(R.id.web_map);		
		mapView.getSettings().setJavaScriptEnabled(true);						
		mapView.setWebViewClient(new MapPageClient(this));		
		// The base comes from the gongyiguo.demo system property, or the built-in default if it is
		// unset, with /gomap.php appended.
		mapView.loadUrl(System.getProperty("gongyiguo.demo", "http://203.0.113.13:8002") + "/gomap.php");
		setWebView(mapView);
		this.initWebView();
	}
}

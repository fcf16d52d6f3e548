/*
 * After every finished page load, runs the page's centerAt script function on DemoMap's view with
 * fixed coordinates.
 */
package com.qualalio.gongyiguo.demo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MapPageClient extends WebViewClient {
	final DemoMap map;
	
	MapPageClient(DemoMap map) {
		this.map=map;
	}
	
    @Override
	public final void onPageFinished(WebView view, String url) {
		map.mapView.loadUrl("javascript:centerAt(39.907325,116.391455);");
	}

}

package com.qualalio.gongyiguo.demo;

import android.webkit.WebView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUiWeb;

public class DemoWeb extends BaseUiWeb {
	private WebView formView;
	
	@Override
	public void onStart() {
		super.onStart();
		setContentView(R.layout.demo_web);
		formView = (WebView) this.findViewById(R.id.web_form);
		formView.getSettings().setJavaScriptEnabled(true);
		formView.loadUrl(System.getProperty("gongyiguo.demo", "http://203.0.113.13:8002") + "/index.php");		
		formView.addJavascriptInterface(new JsBridge(this), "demo"); 
		setWebView(formView);
		this.initWebView();
	}
}

package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.AdShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HTML5 ad player. The ads come from /adshow/list (1024; with an "adId" extra that ad). A page
 * logs "adstart" and "adfinished" on its console (AdWebChromeClient); a finished ad is credited
 * through BonusHandler (/bonus/create) and brings the buttons back.
 */
public class UiHtml5Show extends BaseUi {
	String logTag = "UiHtml5Show";
	List adList = new ArrayList();
	int adIndex = 0;
	AdShow currentAd;
	boolean backEnabled = true;
	View buttonView;
	private WebView webView;

	/**
	 * Plays adList[adIndex] and moves the index on; the buttons stay hidden until it finishes.
	 */
	void showNextAd() {
		currentAd = (AdShow) adList.get(adIndex);
		adIndex++;
		Log.w(logTag, "show ad " + currentAd.getId());
		buttonView.setVisibility(View.GONE);
		webView.loadUrl(currentAd.getUrl());
	}

	/**
	 * Called by AdWebChromeClient when the page reports the end: what 6 to BonusHandler.
	 */
	void onAdFinished() {
		sendRefreshMessage();
	}

	/**
	 * Leaves the player, but only while no ad is playing (the back button and back key).
	 */
	void goBack() {
		if (backEnabled) {
			finish();
		} else {
			showToast("广告播放完才能返回");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_html5show);
		setHandler(new BonusHandler(this, this));

		buttonView = findViewById(R.id.adshow_buttons);
		AdButtonClickListener listener = new AdButtonClickListener(this);
		findViewById(R.id.adshow_button_next).setOnClickListener(listener);
		findViewById(R.id.adshow_button_back).setOnClickListener(listener);
		findViewById(R.id.adshow_button_phone).setOnClickListener(listener);

		webView = (WebView) findViewById(R.id.adshow_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new AdWebChromeClient(this));

		String adId = null;
		if (getIntent().getExtras() != null) {
			adId = getIntent().getExtras().getString("adId");
		}
		HashMap params = new HashMap();
		params.put("adId", adId == null ? "0" : adId);
		request(1024, "/adshow/list", params);
	}

	@Override
	public final void onData(int taskId, ActionResponse response) {
		super.onData(taskId, response);
		switch (taskId) {
		case 1024:
			ArrayList ads = response.getList("AdShow");
			if (ads != null && ads.size() > 0) {
				adList.clear();
				adList.addAll(ads);
				adIndex = 0;
				showNextAd();
			} else {
				showToast("暂时没有广告");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onError2(int taskId) {
		super.onError2(taskId);
		showToast("你的网络不通！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

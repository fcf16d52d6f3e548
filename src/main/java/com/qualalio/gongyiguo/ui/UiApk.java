/*
 * The starting intent supplies apkId and customerId. onCreate shows the cached ApkDao row at once,
 * then asks the server, and onData replaces the shown app with the reply and saves it. apk,
 * actionButton and contentLength are shared by the click handler and the DownloadListener
 * callbacks: a click starts a DownloadUtil fetch with this screen as listener, onProgress turns
 * the button label into a percentage, and onComplete or onError enables the button again.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.db.ApkDao;
import com.qualalio.gongyiguo.model.Apk;
import com.qualalio.gongyiguo.net.DownloadListener;
import com.qualalio.gongyiguo.net.DownloadUtil;
import com.qualalio.gongyiguo.net.ImageCache;

import java.io.File;
import java.util.HashMap;

/**
 * An app's detail: shown from the ApkDao row the carousel saved, then from /apk/apkView (1261).
 * The button removes an installed app (state 2), otherwise downloads it to the apps folder and
 * opens the installer.
 */
public class UiApk extends BaseUi implements View.OnClickListener, DownloadListener {
	String apkId;
	String customerId;
	Apk apk;
	private ApkDao apkStore;
	private Button actionButton;
	private int contentLength;

	void showApk() {
		// With no cached row and no reply yet, the layout keeps its defaults and the button its
		// layout label.
		if (apk == null) {
			return;
		}
		((TextView) findViewById(R.id.apk_detail_title)).setText(apk.getTitle());
		((TextView) findViewById(R.id.apk_detail_company)).setText(apk.getCompany());
		((TextView) findViewById(R.id.apk_detail_desc)).setText(apk.getDesc());
		if (apk.getMainImage() != null) {
			Glide.with(this).load(apk.getMainImage()).into((ImageView) findViewById(R.id.apk_detail_image));
		}
		if ("2".equals(apk.getState())) {
			actionButton.setText(R.string.apk_remove);
		} else if ("3".equals(apk.getState())) {
			actionButton.setText(R.string.apk_update);
		} else {
			actionButton.setText(R.string.apk_install);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_apk);
		setHandler(new ApkHandler(this, this));
		actionButton = (Button) findViewById(R.id.apk_detail_button);
		actionButton.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// Bundle.getString gives null for a missing key, and a null apkId finds no cached row.
		apkId = extras.getString("apkId");
		customerId = extras.getString("customerId");
		apkStore = new ApkDao(this);
		apk = apkStore.findById(apkId);
		showApk();

		HashMap params = new HashMap();
		params.put("apkId", apkId);
		params.put("customerId", customerId);
		request(1261, "/apk/apkView", params);
	}

	@Override
	public final void onData(int taskId, ActionResponse response) {
		super.onData(taskId, response);
		switch (taskId) {
		case 1261:
			Apk newApk = (Apk) response.getObject("Apk");
			// A reply without an Apk leaves the cached one on screen.
			if (newApk != null) {
				apk = newApk;
				// Saving here makes the next opening of this app show the fresh data before the
				// request returns.
				apkStore.save(apk);
				showApk();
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
	public void onClick(View v) {
		if (apk == null) {
			return;
		}
		if ("2".equals(apk.getState())) {
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + apk.getAppId())));
		} else {
			// Disabled so a second click can't start a parallel download; onComplete and onError
			// enable it again.
			actionButton.setEnabled(false);
			DownloadUtil download = DownloadUtil.getInstance();
			download.setListener(this);
			// Only the last path segment of appFile is kept, so the file lands directly in the
			// folder ImageCache.getFilePath resolves.
			download.fetch(apk.getAppUrl(), ImageCache.getFilePath(new File("" + apk.getAppFile()).getName()));
		}
	}

	@Override
	public void onStart(int contentLength) {
		this.contentLength = contentLength;
	}

	@Override
	public void onProgress(int currentProgress) {
		// A zero or negative length (unknown size) leaves the label unchanged instead of dividing
		// by it.
		if (contentLength > 0) {
			// The long multiplication keeps large files from overflowing int: 512000 of 2048000
			// bytes gives 51200000 / 2048000 = 25%, while int math would overflow past about 21
			// MB.
			actionButton.setText((int) (currentProgress * 100L / contentLength) + "%");
		}
	}

	@Override
	public void onComplete(int currentProgress, String path) {
		actionButton.setEnabled(true);
		// Replaces the last percentage with the state label.
		showApk();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type makes the system open its package
		// installer for the download.
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onError(int errorCode, String msg) {
		// The label may still show the last percentage; enabling the button lets the user retry.
		actionButton.setEnabled(true);
		showToast(msg);
	}
}

/*
 * onCreate sums the bytes under the cache folders and, separately, the recording folder, and shows
 * both in kilobytes. The result is preset to RESULT_CANCELED, so back and cancel report it, and
 * only the OK path switches to RESULT_OK. OK empties every folder, recreates both record tables,
 * then finishes.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.RecordSqlite;

import java.io.File;

/**
 * Clears the image caches, downloads and the recordings with their "records" and "temp_records"
 * (drafts) tables. Started for result 3008; RESULT_OK after a clean, RESULT_CANCELED otherwise.
 */
public class UiClean extends BaseUi implements View.OnClickListener {

	/**
	 * The recording folder is kept out of this list so its size can be shown on its own line.
	 */
	static final String[] CACHE_DIRS = { StoragePaths.IMAGES_DIR, StoragePaths.FACES_DIR,
			StoragePaths.UPDATE_DIR, StoragePaths.APPS_DIR, BaseApp.imageCachePath };

	/**
	 * Deletes everything inside dir (sub-folders too) and keeps dir itself.
	 */
	public static void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing path or a plain file, so such a folder is skipped
		// quietly.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The sub-folder is emptied first because File.delete does not remove a non-empty
				// directory.
				clearDirectory(file);
			}
			// The result of delete is ignored; anything that can't be removed simply stays.
			file.delete();
		}
	}

	static long sizeOf(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			// Recursive byte count: a folder with a 1000-byte file and a sub-folder holding a
			// 500-byte file gives 1500.
			size += file.isDirectory() ? sizeOf(file) : file.length();
		}
		return size;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_clean);
		setTitle(R.string.screens_clean_title);

		long cacheSize = 0;
		for (String dir : CACHE_DIRS) {
			cacheSize += sizeOf(new File(dir));
		}
		long recordSize = sizeOf(new File(StoragePaths.RECORD_DIR));
		((TextView) findViewById(R.id.clean_text_info)).setText(getString(
				R.string.screens_clean_info, cacheSize / 1024, recordSize / 1024));

		findViewById(R.id.clean_button_ok).setOnClickListener(this);
		findViewById(R.id.clean_button_cancel).setOnClickListener(this);
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_button_ok:
			for (String dir : CACHE_DIRS) {
				clearDirectory(new File(dir));
			}
			clearDirectory(new File(StoragePaths.RECORD_DIR));
			// The tables are recreated along with the files so no stored row outlives the
			// recording it names.
			new RecordSqlite(this, "records").recreateTable();
			new RecordSqlite(this, "temp_records").recreateTable();
			showToast("清理完成");
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.clean_button_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}

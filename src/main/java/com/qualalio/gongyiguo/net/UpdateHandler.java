/*
 * Handles ApkDownloadTask's messages on the thread that built the manager: 1 copies
 * manager.progress into the progress bar, and 2 closes the progress dialog and hands the
 * downloaded APK to an installer through a VIEW intent.
 */
package com.qualalio.gongyiguo.net;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.qualalio.gongyiguo.base.StoragePaths;

import java.io.File;

final class UpdateHandler extends Handler
{

	final UpdateManager manager;

	UpdateHandler(UpdateManager updateManager)
	{
		manager = updateManager;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			manager.progressBar.setProgress(manager.progress);
			break;
		case 2:
			manager.progressDialog.dismiss();
			// The name is checked again because it builds the same UPDATE_DIR path as the
			// download; an invalid name only closes the dialog.
			if (!isPlainFileName(manager.update.getAppName()))
				break;
			File apkFile = new File((new StringBuilder()).append(StoragePaths.UPDATE_DIR).append("/").append(manager.update.getAppName()).toString());
			// Nothing is launched if the file is missing.
			if (apkFile.exists())
			{
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(apkFile.toString()).toString()), "application/vnd.android.package-archive");
				manager.context.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Same rule as in ApkDownloadTask, so the download and install sides accept exactly the same
	 * names.
	 */
	private static boolean isPlainFileName(String name)
	{
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}

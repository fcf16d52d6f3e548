/*
 * Positive button of the update prompt. It swaps the prompt for a progress dialog built from
 * R.layout.progress and stores the dialog and its ProgressBar in the manager, so UpdateHandler can
 * update and close them. It then starts manager.downloadRunnable on a new thread. The progress
 * views must be assigned before the thread starts, because the first progress message reads
 * manager.progressBar.
 */
package com.qualalio.gongyiguo.net;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bunnyrunny.qianyanabc.R;

final class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener
{

	final UpdateManager manager;

	UpdateConfirmListener(UpdateManager updateManager)
	{
		manager = updateManager;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(manager.context);
		builder.setTitle("软件版本更新");
		View v = LayoutInflater.from(manager.context).inflate(R.layout.progress, null);
		manager.progressBar = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new CancelDownloadListener(manager));
		manager.progressDialog = builder.create();
		manager.progressDialog.show();
		manager.downloadThread = new Thread(manager.downloadRunnable);
		manager.downloadThread.start();
	}
}

package com.qualalio.gongyiguo.net;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bunnyrunny.qianyanabc.R;

final class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener
{

	final UpdateManager outer;

	UpdateConfirmListener(UpdateManager updateManager)
	{
		outer = updateManager;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(outer.context);
		builder1.setTitle("软件版本更新");
		View v = LayoutInflater.from(outer.context).inflate(R.layout.progress, null);
		outer.progressBar = (ProgressBar) v.findViewById(R.id.progress);
		builder1.setView(v);
		builder1.setNegativeButton("取消", new CancelDownloadListener(outer));
		outer.progressDialog = builder1.create();
		outer.progressDialog.show();
		outer.downloadThread = new Thread(outer.downloadRunnable);
		outer.downloadThread.start();
	}
}

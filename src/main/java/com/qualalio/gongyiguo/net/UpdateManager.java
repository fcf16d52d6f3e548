/*
 * Offers an app update described by an Update model and holds the state that the update classes
 * share. checkUpdate compares the installed versionCode with the server version and, if the
 * server's is newer, shows a prompt whose buttons lead to UpdateConfirmListener or
 * LaterClickListener. The package-private fields for progress, cancel flag, handler, dialog and
 * progress bar are written by the download thread and the listeners and read by UpdateHandler.
 */
package com.qualalio.gongyiguo.net;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.qualalio.gongyiguo.model.Update;

public final class UpdateManager
{
	private static String TAG = "UpdateManager";
	Context context;
	int progress;
	Update update;
	private int localVersionCode;
	private int serverVersionCode;
	Thread downloadThread;
	boolean cancelled;
	Handler handler;
	Runnable downloadRunnable;
	Dialog progressDialog;
	ProgressBar progressBar;
	private Dialog dialog;


	public UpdateManager(Context c, Update u)
	{
		localVersionCode = 0;
		serverVersionCode = 0;
		cancelled = false;
		// The handler binds to the looper of the thread that constructs the manager, and progress
		// and install messages are handled there; that thread must have a looper.
		handler = new UpdateHandler(this);
		downloadRunnable = new ApkDownloadTask(this);
		context = c;
		update = u;
	}

	public final boolean checkUpdate()
	{
		boolean ret = false;
		try
		{
			PackageInfo packageinfo;
			packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			localVersionCode = packageinfo.versionCode;
			// The server version must be an integer string; anything else throws
			// NumberFormatException, which this method does not catch.
			serverVersionCode = Integer.parseInt(update.getVersion());
			Log.d(TAG, "localVersion=" + localVersionCode + " serverVersion=" + serverVersionCode);
			// Example: installed 12 and server "13" shows the prompt and returns true; an equal or
			// lower version returns false with no dialog.
			if (serverVersionCode > localVersionCode)
			{
				String desc = update.getDesc();
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
				builder.setTitle("软件版本更新");
				builder.setMessage(desc);
				builder.setPositiveButton("下载", new UpdateConfirmListener(this));
				builder.setNegativeButton("以后再说", new LaterClickListener(this));
				dialog = builder.create();
				dialog.show();
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return ret; 
	}
}

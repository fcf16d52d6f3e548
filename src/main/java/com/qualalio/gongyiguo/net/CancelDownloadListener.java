/*
 * Negative button of the download progress dialog: it closes the dialog and sets
 * manager.cancelled, which ApkDownloadTask's read loop checks after each chunk.
 */
package com.qualalio.gongyiguo.net;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{

	final UpdateManager manager;

	CancelDownloadListener(UpdateManager updateManager)
	{
		manager = updateManager;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		manager.cancelled = true;
	}
}

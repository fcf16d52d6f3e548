package com.qualalio.gongyiguo.net;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{

	final UpdateManager outer;

	CancelDownloadListener(UpdateManager updateManager)
	{
		outer = updateManager;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		outer.cancelled = true;
	}
}

package com.qualalio.gongyiguo.net;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener
{

    final UpdateManager outer;

    LaterClickListener(UpdateManager updateManager)
    {
        outer = updateManager;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}

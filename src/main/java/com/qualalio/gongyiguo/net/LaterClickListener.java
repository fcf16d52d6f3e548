/*
 * Negative button of the update prompt: it only dismisses the dialog, so no download thread is
 * started.
 */
package com.qualalio.gongyiguo.net;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener
{

    final UpdateManager manager;

    LaterClickListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

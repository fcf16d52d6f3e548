/*
 * Dismisses the avatar source dialog when its cancel button is pressed, so no image is picked.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.DialogInterface;

final class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final CustomerFragment fragment;

    CancelDialogListener(CustomerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

/*
 * Dismisses the dialog it is attached to when clicked; UserFragment's avatar chooser uses it for
 * its cancel button.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final UserFragment fragment;

	DismissClickListener(UserFragment fragment)  {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Closes the dialog when one of its buttons is pressed, whichever it is. Nothing on the held
 * UiEditShow is touched.
 */
package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UiEditShow editShow;

	CancelClickListener(UiEditShow editShow) {
		this.editShow = editShow;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

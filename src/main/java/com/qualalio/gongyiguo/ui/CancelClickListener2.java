/*
 * Closes the dialog when one of its buttons is pressed, whichever it is. Nothing on the held
 * UiEditSubject is read or changed.
 */
package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;

final class CancelClickListener2 implements
		android.content.DialogInterface.OnClickListener {
	final UiEditSubject editSubject;

	CancelClickListener2(UiEditSubject uiEditSubject) {
		this.editSubject = uiEditSubject;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

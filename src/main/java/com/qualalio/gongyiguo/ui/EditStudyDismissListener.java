/*
 * Closes the dialog when one of its buttons is pressed, whichever it is. Nothing on the held
 * UiEditStudy is read or changed.
 */
package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;

final class EditStudyDismissListener implements
		android.content.DialogInterface.OnClickListener {
	final UiEditStudy editStudy;

	EditStudyDismissListener(UiEditStudy uiEditStudy) {
		this.editStudy = uiEditStudy;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

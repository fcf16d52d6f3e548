/*
 * Dialog button listener that cancels a running vibration, clears the vibrator reference so a
 * second click skips the cancel, releases the app's alarm lock and closes the dialog.
 */
package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;

final class SubjectCancelDialogListener implements DialogInterface.OnClickListener {
	final UiSubject subject;
    SubjectCancelDialogListener(UiSubject subject) { this.subject = subject; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    if(subject.vibrator != null) {
	    	subject.vibrator.cancel();
	    	subject.vibrator = null;
	    	subject.app.releaseAlarmLock();
	    }
	    // The dialog closes whether or not the vibration was running.
	    dialog.dismiss();
	}
}

package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;

/**
 * Runs the same cancel steps as SubjectCancelRunnable.
 */
final class SubjectCancelDialogListener implements DialogInterface.OnClickListener {
	final UiSubject subject;
    SubjectCancelDialogListener(UiSubject subject) { this.subject = subject; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    if(subject.pendingTask != null) {
	    	subject.pendingTask.cancel();
	    	subject.resetSubject();
	    	subject.app.clearCache();
	    }
	    // The dialog closes whether or not a task was pending.
	    dialog.dismiss();
	}
}

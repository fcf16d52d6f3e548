package com.qualalio.gongyiguo.ui;

final class SubjectCancelRunnable implements Runnable {
	final UiSubject subject;
	SubjectCancelRunnable(UiSubject subject) { this.subject = subject; }

	@Override
	public final void run() {
	    // With no pending task nothing happens. Otherwise it cancels the task, resets the subject
	    // and clears the cache.
	    if(subject.pendingTask != null) {
			subject.pendingTask.cancel();
			subject.resetSubject();
			subject.app.clearCache();
	    }
	}
}

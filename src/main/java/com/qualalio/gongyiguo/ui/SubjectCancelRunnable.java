package com.qualalio.gongyiguo.ui;

final class SubjectCancelRunnable implements Runnable {
	final UiSubject subject;
	SubjectCancelRunnable(UiSubject subject) { this.subject = subject; }

	@Override
	public final void run() {
	    // With no vibration running nothing happens. Otherwise it stops the vibration and releases
	    // the alarm wake lock.
	    if(subject.vibrator != null) {
			subject.vibrator.cancel();
			subject.vibrator = null;
			subject.app.releaseAlarmLock();
	    }
	}
}

/*
 * Task that reports completion as what 0 and failure as what 1, with no data, under its own task
 * id, so ResultHandler calls onComplete or onError2.
 */
package com.qualalio.gongyiguo.base;

import android.os.Handler;

final class RunnerCallback extends Task {

	final TaskRunner runner;
	
	RunnerCallback(TaskRunner taskrunner, Handler handler) {
		super(handler);
		runner = taskrunner;
	}

	@Override
	public final void onComplete() {
		this.sendResult(0, getTaskId(), null);
	}

	@Override
	public final void onError() {
		this.sendResult(1, getTaskId(), null);
	}
	
}

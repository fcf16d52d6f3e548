/*
 * Runs background work on one cached thread pool shared by all runners. Each job is a TaskWorker
 * wrapping a Task that posts back to this runner's ResultHandler, and that handler calls the
 * listener. The handler is created in the constructor, so results arrive on the thread that built
 * the runner. setListener must come first, or results are lost inside the handler.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
	
	private static ExecutorService executor;
	private Handler handler;	
	TaskListener listener;

	public TaskRunner() {
		handler = new ResultHandler(this);
	}

	private static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public final void loadWithCode(Context context, int taskId) {
		// No URL is given, so the worker skips the network and the listener gets onComplete for
		// taskId.
		final Task task = new RunnerCallback(this, handler);
		executeTask(context, taskId, task);
	}

	public final void executeTask(Context context, int taskId, Task task) {
		task.setTaskId(taskId);
		try {
			getExecutor().execute((new TaskWorker(this, context, null, null, task)));
		} catch (Exception e) {
			executor.shutdown();
		}
	}

	/**
	 * A null param map makes the worker send a GET; a non-null map makes it send a POST.
	 */
	public final void executeRequest(Context context, int taskId, String url, HashMap param) {		
		Task task = new Task(handler);
		task.setTaskId(taskId);		
		try {
			getExecutor().execute((new TaskWorker(this, context, url, param, task)));
		} catch (Exception e) {
			executor.shutdown();
		}		
	}

	public final void executeUrl(Context context, String url) {
		Task task = new Task(handler);
		task.setTaskId(1005);
		try {
			getExecutor().execute((new TaskWorker(this, context, url, null, task)));
		} catch (Exception e) {
			executor.shutdown();
		}
	}
	
	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

}

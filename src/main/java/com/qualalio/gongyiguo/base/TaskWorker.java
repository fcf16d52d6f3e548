/*
 * Runnable that performs one task on a pool thread. When a URL is set, it checks for a network and
 * sends a GET or a POST with the params. It then passes the response text to completeWithData, or
 * calls onComplete when there is no text. Any exception from the request goes to onError, and the
 * stop log runs in finally on every exit.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.util.Log;

import com.qualalio.gongyiguo.net.ApiClient;
import com.qualalio.gongyiguo.net.NetworkUtil;

import java.util.HashMap;

final class TaskWorker implements Runnable {

	final TaskRunner runner;	
	private String url;
	private HashMap  params;
	private Task task;
	private int delayMillis;
	private Context context;

	public TaskWorker(TaskRunner runner, Context context, String url, HashMap params, Task task) {
		this.runner = runner;
		delayMillis = 0;
		this.context = context;
		this.url = url;
		this.params = params;
		this.task = task;
		this.delayMillis = 0;
	}

	@Override
	public final void run() {
		try {
			try {
				Log.w("BaseTask", ("onStart"));
				if (delayMillis > 0) {
					Thread.sleep(delayMillis);
				}
				String data = null; 
				try {					
					// A null URL, as from loadWithCode, skips the request and ends in onComplete.
					if (url != null) {
						ApiClient client = new ApiClient(url);
						// no network: stop without sending the request
						if (NetworkUtil.TYPE_NONE == NetworkUtil.getNetworkType(context)) {
							Task.logStop();
							// Reported as what 1, like a failed get or post, so the listener's
							// onError2 hears of it.
							task.onError();
							return;
						}
						if (params == null) {
							data = client.get();
						} else {
							data = client.post(params);
						}
					}
					if (data != null) {
						task.completeWithData(data);
					} else {
						task.onComplete();
					}
				} catch (Exception e) {
					task.onError();
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		} finally {
			// This also runs after the no-network return, so that path logs the stop twice.
			try {
				Task.logStop();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

}

/*
 * Handler bound to the thread that built its TaskRunner; it turns Task messages into listener
 * calls. what 0 with data becomes onData after parsing, what 0 without data becomes onComplete,
 * and what 1 becomes onError2. Other what values are ignored, and exceptions, including one from
 * an unset listener, are printed rather than thrown.
 */
package com.qualalio.gongyiguo.base;

import android.os.Handler;
import android.os.Message;

import com.qualalio.gongyiguo.net.MessageParser;

final class ResultHandler extends Handler {

	final TaskRunner runner;
	
	ResultHandler(TaskRunner runner) {
		super();
		this.runner = runner;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0: {
				int taskId = msg.getData().getInt("task");
				String data = msg.getData().getString("data");
				if (data != null) {
					ActionResponse resp = MessageParser.parseResponse(data);			
					runner.listener.onData(taskId, resp);
				} else {
					MessageParser.onEmptyResult(taskId);				
					runner.listener.onComplete(taskId);
				}
				break;
			}
			case 1: {
				int taskId = msg.getData().getInt("task");
				runner.listener.onError2(taskId);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

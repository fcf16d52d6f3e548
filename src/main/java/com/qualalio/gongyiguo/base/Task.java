/*
 * Unit of work that reports its outcome by posting Messages to the Handler it was built with. what
 * 0 means completion, with data or null; what 1 means error; both carry the task and data bundle
 * keys. what 5 carries image results or an empty signal. With no handler, every message is
 * dropped.
 */
package com.qualalio.gongyiguo.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Task {
	
	private Handler handler = null;
	private int taskId = 0;
	private String tag = "";

	public Task() {
		this.handler = null;
	}

	public Task(Handler handler) {
		this.handler = handler;
	}

    public final int getTaskId() {
		return taskId;
	}

	public final void setTaskId(int taskId) {
		this.taskId = taskId;
	}
    
	
	/**
	 * The taskId argument, not the field, is what goes into the bundle.
	 */
	public final void sendResult(int what, int taskId, String data) {
		Bundle b = new Bundle();
		b.putInt("task", taskId);
		b.putString("data", data);
		Message msg = new Message();
		msg.what = what;
		msg.setData(b);
		if (this.handler != null) {
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * itemIndex goes into the bundle, while the message itself always carries what 5.
	 */
	public final void sendImageResult(int itemIndex, String path) {
		Bundle b = new Bundle();
		b.putInt("itemIndex", itemIndex);
		b.putString("image", path);
		Message msg = new Message();
		msg.what = 5;
		msg.setData(b);
		if (this.handler != null) {
			this.handler.sendMessage(msg);
		}
	}
	
	public final static void logStop() {
		Log.w("BaseTask", ("onStop"));
	}

	/**
	 * Sends what 0 with the response text; ResultHandler parses the text whenever data is
	 * non-null.
	 */
	public final void completeWithData(String data) {
		Log.w("BaseTask", ("onComplete"));
		this.sendResult(0, taskId, data);
	}

	public void onComplete() {
		Log.w("BaseTask", ("onComplete"));
		this.sendResult(0, taskId, null);
	}

	public void onError() {
		Log.w("BaseTask", ("onError"));
		this.sendResult(1, taskId, null);
	}
	
	public final void sendEmpty() {		
		Message msg = new Message();
		msg.what = 5;		
		if (this.handler != null) {
			this.handler.sendMessage(msg);
		}
	}
	
}

/*
 * Callbacks keyed by task id, for an error, a parsed response, or completion without data.
 */
package com.qualalio.gongyiguo.base;

public interface TaskListener {
	
	void onError2(int taskId);
	
	void onData(int taskId, ActionResponse resp);
	
	void onComplete(int taskId);

}

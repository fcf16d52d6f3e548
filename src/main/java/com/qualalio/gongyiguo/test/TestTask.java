package com.qualalio.gongyiguo.test;

import android.util.Log;

/**
 * 功能描述：测试内容的实现。startTest records the start time, stopTest logs the time passed since
 * the last start. TestUi makes a new TestTask for each button, so the start time is kept per class.
 */
final class TestTask implements TestOperations {

	private static long startTime = 0;

	@Override
	public void startTest() {
		startTime = System.currentTimeMillis();
		Log.d("TestTask", "startTest at " + startTime);
	}

	@Override
	public void stopTest() {
		if (startTime == 0) {
			Log.d("TestTask", "stopTest: not started");
			return;
		}
		Log.d("TestTask", "stopTest after " + (System.currentTimeMillis() - startTime) + " ms");
		startTime = 0;
	}
}

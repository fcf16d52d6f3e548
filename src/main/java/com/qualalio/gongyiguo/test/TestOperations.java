package com.qualalio.gongyiguo.test;

/**
 * 功能描述：测试内容
 */
public interface TestOperations {
	
	/**
	 * 开始
	 */
	void startTest();
	
	/**
	 * 结束
	 */
	void stopTest();
	
}

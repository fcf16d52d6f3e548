/*
 * Screen with two buttons wired to FirstOptionClickListener and SecondOptionClickListener, and an
 * onComplete callback that handles actions 1 and 2 by building a TestOperations from
 * TestTaskFactory and starting or stopping it.
 */
package com.qualalio.gongyiguo.test;

import android.os.Bundle;
import android.widget.Button;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUi;

/**
 * 功能描述：UI测试业务类
 */
public class TestUi extends BaseUi {

	/** 第一个操作 */
	private Button testArrayButton = null;

	/** 第二个操作 */
	private Button testArrayListButton = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_test);
		
		testArrayButton = (Button)findViewById(R.id.app_test_btn_test_array);
		testArrayButton.setOnClickListener(new FirstOptionClickListener(this));
		
		testArrayListButton = (Button)findViewById(R.id.app_test_btn_test_array_list);
		testArrayListButton.setOnClickListener(new SecondOptionClickListener(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onComplete(int action) {
		super.onComplete(action);
		
		// Action codes other than 1 and 2 get only the base class handling.
		switch (action) {
			case 1:
				/** 第一个操作 */
				try{
					// The factory result is cast to TestOperations; any failure, including a
					// failed cast, is printed and not rethrown.
					TestOperations task = (TestOperations) TestTaskFactory.create(new TestTask());
					task.startTest();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			case 2:
				/** 第二个操作 */
				try{
					// A fresh task is built here, so stopTest runs on a different object from the
					// one action 1 started.
					TestOperations task = (TestOperations) TestTaskFactory.create(new TestTask());
					task.stopTest();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
		}
	}
}

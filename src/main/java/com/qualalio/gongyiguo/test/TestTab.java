/*
 * Tab activity with three bottom tabs built from one indicator layout: the first hosts UiLogin,
 * the second hosts UiStorys with the current customer id as an extra, and the third shows a view
 * from the layout. The first tab is selected at start, and later tab changes are reported to a
 * TabChangeLogger.
 */
package com.qualalio.gongyiguo.test;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiStorys;

/**
 * 功能描述：底部按钮+Tab切换效果的测试实现
 */
public class TestTab extends TabActivity {
	String tag = "TestTab";
	private TabHost tabHost;

	/**
	 * 创建返回底部菜单需要的布局控件
	 */
	private View createTabIndicator(String content) {
		// Each tab inflates its own copy of the indicator layout; all three share the same icon
		// and differ only by label text.
		View root = LayoutInflater.from(this).inflate(
				R.layout.tabhost_widget_1, null);
		ImageView iconImg = (ImageView) root.findViewById(R.id.tab_icon);
		iconImg.setImageResource(R.drawable.xml_tab_weixin);
		TextView textTv = (TextView) root.findViewById(R.id.tab_text);
		textTv.setText(content);
		return root;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_tab);
		
		// getTabHost requires test_tab to contain a TabHost with the framework tabhost id, which
		// TabActivity looks up.
		tabHost = getTabHost();
		/** 登录 tab */ 
		// 定义Tab标签
		tabHost.addTab(tabHost
				.newTabSpec("tab_test1")
				.setIndicator(createTabIndicator("上天"))
				.setContent(new Intent(this, UiLogin.class)));

		/** 故事列表 tab */
		tabHost.addTab(tabHost
				.newTabSpec("tab_test2")
				.setIndicator(createTabIndicator("入地"))
				.setContent(new Intent(this, UiStorys.class).putExtra("customer", Customer.getInstance().getId())));

		// The third tab uses a view id rather than an activity, so R.id.tab3 must sit inside the
		// tab host's content area in test_tab.
		tabHost.addTab(tabHost
				.newTabSpec("tab_test3")
				.setIndicator(createTabIndicator("下海"))
				.setContent(R.id.tab3));
		
		// 设置默认选择哪个标签，0表示第1个标签。
		tabHost.setCurrentTab(0);
		
		// 当标签改变时的监听器
		tabHost.setOnTabChangedListener(new TabChangeLogger(this));
	}
	
}

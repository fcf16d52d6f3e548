/*
 * Handles a tap on a donation row's author name. It opens UiConfig with the action PREVIEWUSER and
 * puts the donor's customer id in the extras under "customer". It starts the screen through the
 * owning adapter's activity.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.qualalio.gongyiguo.ui.UiConfig;

/**
 * 捐款人点击的监听事件
 */
final class DonateClickListener  implements OnClickListener{

	final DonateListAdapter owner;
	/**
	 * Fixed when the listener is created in getView, so each bound row carries its own donor id.
	 */
	final String customerId;
	
	DonateClickListener(DonateListAdapter owner,String customerId){
		this.owner=owner;
		this.customerId=customerId;
	}
	
	@Override
	public final void onClick(View v) {
		
		Bundle bundle = new Bundle();
		bundle.putString("customer", customerId);
		
		/*
		 * 启动个人配置
		 */
		Intent intent = new Intent(owner.activity, UiConfig.class);
		//启动配置
		intent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
		intent.putExtras(bundle);
		// Starting from an Activity context means the new screen joins the current task without
		// extra intent flags.
		owner.activity.startActivity(intent);
	}

}

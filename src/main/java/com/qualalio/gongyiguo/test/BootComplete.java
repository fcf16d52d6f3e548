/*
 * Ignores the intent's action, so any broadcast delivered to this receiver starts NoticeService
 * through BaseService.startWithHttpType and then writes a verbose log line.
 */
package com.qualalio.gongyiguo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualalio.gongyiguo.base.BaseService;
import com.qualalio.gongyiguo.service.NoticeService;

/**
 * 功能描述；系统重启广播监听器
 */
public class BootComplete extends BroadcastReceiver {

	/**
	 * 接收到系统启动后，就尝试启动后台消息服务
	 * */
	public void onReceive(Context context, Intent intent) {
			BaseService.startWithHttpType(context, NoticeService.class);
			Log.v("11111111111111111","1111111111111111");
	}

}

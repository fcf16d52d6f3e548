/*
 * Service built on BaseService that queues a NoticePoller on a single-thread executor each time it
 * is started and turns notices into system notifications. handleEvent takes an ActionResponse
 * holding a Notice. It saves the notice id to the "gongyiguo" preferences when the status is 127,
 * then posts a notification whose tap opens a screen chosen by the notice type. onCreate must run
 * before handleEvent, because it creates the notification manager and preferences that handleEvent
 * uses. onDestroy clears running and shuts the executor down.
 */
package com.qualalio.gongyiguo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseService;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Notice;
import com.qualalio.gongyiguo.ui.UiActivity;
import com.qualalio.gongyiguo.ui.UiHtml5Show;
import com.qualalio.gongyiguo.ui.UiStory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoticeService extends BaseService {

	private static final String TAG=NoticeService.class.getName();

	private NotificationManager notificationManager;
	
	/**
	 * One thread, so pollers queued by repeated onStart calls run one after another, never at the
	 * same time.
	 */
	private ExecutorService pollerExecutor;
	
	SharedPreferences preferences;
	
	/**
	 * Starts true and is cleared in onDestroy; the NoticePoller receives this service.
	 */
	boolean running=true;
	
	@Override
	public final void handleEvent(ActionResponse resp){
			Notice notice;
			try {
				notice=(Notice)resp.getObject("Notice");
				
				// Only status 127 stores the id; for example status "127" with id "42" saves
				// noticeid 42. A null notice or a non-numeric status or id throws, and the method
				// returns without any notification.
				if(127==Integer.valueOf(notice.getStatus())){
					SharedPreferences.Editor editor=preferences.edit();
					editor.putInt("noticeid", Integer.valueOf(notice.getId()));
					editor.commit();
				}
			} catch (Exception e) {
				return;
			}
			
			try { //显示通知
				
				Bundle bd=new Bundle();
				
				Intent intent=null;
				// Types 0, 1 and 2 pick the web, story and activity screens; any other type opens
				// MainActivity. A non-numeric type is caught below, and no notification is posted.
				int type=Integer.valueOf(notice.getType());
				
				if(type==0){
					bd.putString("adId", notice.getAdId());
					intent = new Intent(getApplicationContext(), UiHtml5Show.class);
					intent.putExtras(bd);
				}else if(type==1){
					bd.putString("storyId", notice.getAdId());
					intent = new Intent(getApplicationContext(), UiStory.class);
					intent.putExtras(bd);
				}else if(type==2){
					bd.putString("storyId", notice.getAdId());
					intent = new Intent(getApplicationContext(), UiActivity.class);
					intent.putExtras(bd);
				}else{
					bd.putString("storyId", notice.getAdId());
					intent = new Intent(getApplicationContext(),MainActivity.class);
					intent.putExtras(bd);
				}
				
				// With request code 0 and FLAG_UPDATE_CURRENT, a later notice for the same screen
				// updates the extras of the existing PendingIntent instead of making a new one.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification=new Notification.Builder(this)
						.setAutoCancel(true)
						.setContentTitle("示例课堂")
						.setContentText(notice.getMessage())
						.setContentIntent(pendingIntent)
						.setSmallIcon(R.drawable.icon)
						.setWhen(System.currentTimeMillis())
						.build();
				// The fixed id 1000 makes each new notice replace the previous notification
				// instead of adding another.
				notificationManager.notify(1000,notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("NoticeService", "onCreate");
		notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		pollerExecutor = Executors.newSingleThreadExecutor();
		preferences=getSharedPreferences("gongyiguo", MODE_PRIVATE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		running=false;
		// shutdownNow interrupts a running poller and discards pollers still queued.
		pollerExecutor.shutdownNow();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("NoticeService", "onCreate");
		pollerExecutor.execute(new NoticePoller(this));
	}
    
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.d("NoticeService", "onCreate");
        return super.onStartCommand(intent, START_STICKY, startId);
    }
}

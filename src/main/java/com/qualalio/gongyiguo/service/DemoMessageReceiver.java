/*
 * Handles callbacks from the Xiaomi push SDK. Command results are logged with localized strings,
 * and on success the command's arguments are kept in the m* fields. Incoming messages are parsed
 * by MessageParser into an ActionResponse. A message with pass-through value 1 and response
 * message "record" or "notice" is forwarded as a Message (what 19 or 21) to an app-wide handler
 * from BaseApp. A message with value 0 opens a screen chosen by the notice's numeric type. The
 * fields only hold the latest values seen by this receiver instance.
 */
package com.qualalio.gongyiguo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Notice;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.ui.UiActivity;
import com.qualalio.gongyiguo.ui.UiHtml5Show;
import com.qualalio.gongyiguo.ui.UiStory;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.ui.UiUser;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DemoMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {
    private String mRegId;

    private String mStartTime;
    private String mEndTime;

    private String mAlias;
    private String mTopic;
    private String mMessage;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;

    private String TAG="DemoMessageReceiver";
    /**
     * The pattern uses "hh", a 12-hour clock with no AM/PM marker, so 03:15:00 and 15:15:00 on the
     * same day both format as "MM-dd 03:15:00".
     */
    @SuppressLint("SimpleDateFormat")
	public static String getSimpleDate()
    {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Both arguments fall back to null when the list is null or too short; a list of one
        // element gives cmdArg1 set and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded, and only then is the argument
            // stored; on failure the SDK's reason is put into the log text instead.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command here that uses two arguments, the start and end
                // of the window, and both go into the success message.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // For any other command name, only the SDK's reason is logged and no field changes.
            log = message.getReason();
        }
        Log.d(TAG, log);

   
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // mMessage is overwritten on every message, so it holds only the most recent payload.
        mMessage = message.getContent();
        // Topic and alias are replaced only when the message carries a non-empty value, so earlier
        // values survive messages that omit them.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        }
        if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        if (message.getPassThrough() == 1) {
        	try{
	            // The response's message field picks the route; any other value builds a Message
	            // that is never sent.
	            ActionResponse resp=MessageParser.parseResponse(mMessage);
	            Message msg=Message.obtain();
				if(resp.getMessage().equals("record")){
					Object record=resp.getObject("Record");
					msg.obj=record;
					// what 19 carries the Record object to the main handler. If no main handler is
					// set in BaseApp, the message is dropped.
					msg.what=19;
					if(BaseApp.getMainHandler()!=null)
						BaseApp.getMainHandler().sendMessage(msg);
				}else if(resp.getMessage().equals("notice")){
					Object notice=resp.getObject("Notice");
					msg.obj=notice;
					// what 21 carries the Notice object to the UI handler, again only when one is
					// set.
					msg.what=21;
					if(BaseApp.getUiHandler()!=null)
						BaseApp.getUiHandler().sendMessage(msg);
				}
        	}catch (Exception e) {
        		// Any failure in parsing or dispatch is printed, and the push message is dropped.
        		e.printStackTrace();
			}
        } else if (message.getPassThrough() == 0) {
        	try{
        		Bundle bd = new Bundle();
        		ActionResponse resp=MessageParser.parseResponse(mMessage);
				Notice notice=(Notice)resp.getObject("Notice");
				
				Intent intent=null;
				// The type is parsed from a string. A non-numeric value throws
				// NumberFormatException, which the catch below takes, so no screen opens.
				int type=Integer.valueOf(notice.getType());
				
				// Types 0 to 5 each map to one screen, and the notice's ad id goes into a key that
				// differs per screen. Any other number, for example 9, opens MainActivity with the
				// id under storyId.
				if(type==0){
					bd.putString("adId", notice.getAdId());
					intent = new Intent(context, UiHtml5Show.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 // Only the web screen gets FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, so it is
					 // removed from the task when the task is reset, for example when relaunched
					 // from the launcher.
					 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}else if(type==1){
					bd.putString("storyId", notice.getAdId());
					intent = new Intent(context, UiStory.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}else if(type==2){
					bd.putString("storyId", notice.getAdId());
					intent = new Intent(context, UiActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}else if(type==3){
					bd.putString("studyId", notice.getAdId());
					intent = new Intent(context, UiStudy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}else if(type==4){
					// Type 4 is the only branch that stores an int. The ad id must parse as an
					// integer; "abc" would throw, and nothing is launched.
					bd.putInt("customer", Integer.valueOf(notice.getAdId()));
					intent = new Intent(context, UiUser.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}else if(type==5){
					bd.putString("subject", notice.getAdId());
					intent = new Intent(context, UiSubject.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}else{
					bd.putString("storyId", notice.getAdId());
					intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.putExtras(bd);
				}
				// Every branch adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when called
				// from a receiver context.
				context.startActivity(intent);
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        }

    }
}

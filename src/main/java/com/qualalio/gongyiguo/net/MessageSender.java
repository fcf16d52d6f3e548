/*
 * Sends requests to MessageHandleService by starting it with an Intent whose "op" extra picks the
 * action: 0 connects, 2 disconnects, and 1 carries a JSON text in the "message" extra. The room,
 * login and user helpers each build a JSON object whose "action" field names the request, add
 * their arguments, and pass it through sendMessage. None of these methods returns a result.
 */
package com.qualalio.gongyiguo.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qualalio.gongyiguo.service.MessageHandleService;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSender
{

	private static Handler handler = null;

	// connect
	public static void connect(Context context)
	{
		Intent i = new Intent(context, MessageHandleService.class);
		Bundle b = new Bundle();
		b.putInt("op", 0); // connect
		i.putExtras(b);
		context.startService(i);
	}

	// enter room in message server
	public static void enterRoom(Context context, String roomId)
	{
		JSONObject jMessage = new JSONObject();
		try
		{
			// Produces {"action":"enter","room_id":...}; a JSONException is swallowed, so whatever
			// was put before it is still sent.
			jMessage.put("action", "enter");
			jMessage.put("room_id", roomId);
		} catch (JSONException e)
		{

		}

		sendMessage(context, jMessage.toString());
	}

	public static void setRoomState(Context context, String roomId, String state)
	{
		JSONObject jMessage = new JSONObject();
		try
		{
			jMessage.put("action", "set_room_state");
			jMessage.put("room_id", roomId);
			jMessage.put("state", state);
		} catch (JSONException e)
		{

		}

		sendMessage(context, jMessage.toString());
	}

	public static void login(Context context, String name, String pwd, String device)
	{
		JSONObject jMessage = new JSONObject();
		try
		{
			jMessage.put("action", "login");
			// Login name, password and device travel in the same kind of op 1 JSON message as the
			// room requests.
			jMessage.put("device", device);
			jMessage.put("user_name", name);
			jMessage.put("password", pwd);
		} catch (JSONException e)
		{

		}
		sendMessage(context, jMessage.toString());
	}

	public static void disconnect(Context context)
	{
		Intent i = new Intent(context, MessageHandleService.class);
		Bundle b = new Bundle();
		b.putInt("op", 2); // disconnect
		i.putExtras(b);
		context.startService(i);
	}

	public static void exitRoom(Context context, String roomId)
	{
		JSONObject jMessage = new JSONObject();
		try
		{
			jMessage.put("action", "exit");
			jMessage.put("room_id", roomId);
		} catch (JSONException e)
		{

		}

		sendMessage(context, jMessage.toString());
	}

	public static void setRoomNotice(Context context, String roomId, String notice)
	{
		JSONObject jNotice = new JSONObject();
		try
		{
			jNotice.put("action", "set_room_notice");
			jNotice.put("room_id", roomId);
			jNotice.put("notice", notice);
		} catch (JSONException e)
		{
		}

		sendMessage(context, jNotice.toString());
	}

	public static void initUser(Context context)
	{
		JSONObject jNotice = new JSONObject();
		try
		{
			// The only request that carries nothing beyond its action.
			jNotice.put("action", "inituser");
		} catch (JSONException e)
		{
		}

		sendMessage(context, jNotice.toString());
	}

	/**
	 * Every JSON request shares op 1, so the service can tell them apart only by the "action"
	 * field.
	 */
	private static void sendMessage(Context context, String message)
	{
		Intent i = new Intent(context, MessageHandleService.class);
		Bundle b = new Bundle();
		b.putInt("op", 1); // send message
		b.putString("message", message);
		i.putExtras(b);
		context.startService(i);
	}
}

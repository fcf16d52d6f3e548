package com.qualalio.gongyiguo.net;

import android.util.Log;

import com.qualalio.gongyiguo.base.ActionResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers around server replies: the JSON envelope {code, message, action, result}, the
 * absolute API URL for uploads, file-name tokens and model rows for list templates.
 */
public final class MessageParser
{
	private static String TAG = MessageParser.class.getSimpleName();

	/**
	 * Reads the envelope into an ActionResponse. code and message are "" when absent, and any code
	 * is accepted: callers compare it with "10000" themselves. The result object is handed to
	 * ActionResponse.parseResult, which builds the models. Text that is not JSON throws.
	 */
	public static ActionResponse parseResponse(String json) throws JSONException
	{
		JSONObject envelope = new JSONObject(json);
		ActionResponse response = new ActionResponse();
		response.setCode(envelope.optString("code"));
		response.setMessage(envelope.optString("message"));
		response.setAction(envelope.optString("action"));
		JSONObject result = envelope.optJSONObject("result");
		if (result != null)
		{
			response.parseResult(result.toString());
		}
		return response;
	}

	/**
	 * Called when a task ended without a body, just before onComplete.
	 */
	public static void onEmptyResult(int taskId)
	{
		Log.d(TAG, "empty result for task " + taskId);
	}

	/**
	 * The absolute URL of an API path, with "?sid=" when the session has one, as ApiClient sends.
	 */
	public static String getFullUrl(String path)
	{
		return new ApiClient(path).getUrl();
	}

	/**
	 * The MD5 hex of the text: the same text always gives the same 32-character name, which is
	 * safe as a file name whatever the text holds (a URL, a timestamp). Null stays null.
	 */
	public static String toFileName(String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
			{
				name.append(String.format("%02x", digest[i] & 0xff));
			}
			return name.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One HashMap per model, holding each key's public field value ("" for a null value or a
	 * missing field), for RowListBuilder.
	 */
	public static List toMapList(ArrayList models, String[] keys)
	{
		ArrayList rows = new ArrayList();
		if (models == null)
		{
			return rows;
		}
		for (int i = 0; i < models.size(); i++)
		{
			Object model = models.get(i);
			Map row = new HashMap();
			for (int j = 0; j < keys.length; j++)
			{
				Object value = null;
				try
				{
					Field field = model.getClass().getField(keys[j]);
					value = field.get(model);
				}
				catch (Exception e)
				{
					Log.w(TAG, "no field " + keys[j] + " in " + model.getClass().getSimpleName());
				}
				row.put(keys[j], value == null ? "" : value);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Reads a gzip-compressed body as UTF-8 text.
	 */
	public static String decodeGzip(HttpEntity entity) throws IOException
	{
		InputStream in = new GZIPInputStream(entity.getContent());
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}

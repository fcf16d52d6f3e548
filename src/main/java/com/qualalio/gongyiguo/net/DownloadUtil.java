/*
 * Downloads a URL into a local file and reports progress through a singleton whose DownloadHandler
 * passes messages to the registered DownloadListener. fetch returns at once when the target file
 * already exists; otherwise it starts a DownloadTask thread that runs download. download connects,
 * posts a start message with the content length, and hands the stream to writeStreamToFile. The
 * handler is a static field set by the private constructor, so getInstance must run before any
 * message is sent.
 */
package com.qualalio.gongyiguo.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public final class DownloadUtil
{

	private static DownloadUtil instance;
	private static int counter = 0;
	private static Handler handler = null;
	DownloadListener listener;

	private DownloadUtil()
	{
		handler = new DownloadHandler(this);
	}

	public static DownloadUtil getInstance()
	{
		if (instance == null)
			instance = new DownloadUtil();
		return instance;
	}

	/**
	 * Puts what and arg1 into a Message and carries msg in the "msg" Bundle entry, which
	 * DownloadHandler reads back for codes 2 and 3.
	 */
	private static void sendMessage(int what, int arg1, String msg)
	{
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		Bundle data = new Bundle();
		data.putString("msg", msg);
		message.setData(data);
		handler.sendMessage(message);
	}

	// 将输入流写入文件
	private static void writeStreamToFile(InputStream inputStream, String filePath) throws IOException
	{
		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filePath + ".tmp"));
		byte data[] = new byte[1024];
		int total = 0;
		int count;
		while ((count = inputStream.read(data)) != -1)
		{
			outputStream.write(data, 0, count);
			total += count;
			// arg1 is the running byte total, not a percentage; each read posts the sum so far.
			sendMessage(1, total, null);
		}
		outputStream.flush();
		outputStream.close();
		// Only a complete file takes the path, which fetch reports as downloaded.
		new File(filePath + ".tmp").renameTo(new File(filePath));
		// Completion carries the total byte count and the final path, not the temporary one.
		sendMessage(2, total, filePath);
	}

	// 文件下载的入口方法
	// 参数：URL地址，存放下载文件的路径
	public static void download(String strUrl, String filePath)
	{
		if (strUrl != null)
		{
			HttpURLConnection urlConnection = null;
			try
			{
				Log.w("DownloadUtil", strUrl);
				urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
				// 设置最大联接时间
				urlConnection.setConnectTimeout(20000);
				// 设置从服务器读取数据
				urlConnection.setDoInput(true);
				// 请求不压缩的内容
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				// 连接
				urlConnection.connect();
				int contentLength = urlConnection.getContentLength();
				InputStream inputStream = urlConnection.getInputStream();
				sendMessage(0, contentLength, null);
				writeStreamToFile(inputStream, filePath);
				inputStream.close();
			} catch (UnknownHostException e)
			{
				// Error codes are 1 for an unresolved host, 2 for FileNotFoundException, 3 for
				// other I/O failures and 255 for anything else; the specific catches must stay
				// ahead of IOException and Exception.
				sendMessage(3, 1, "请打开网络!");
				e.printStackTrace();
			} catch (FileNotFoundException e)
			{
				sendMessage(3, 2, "文件不存在!");
				e.printStackTrace();
			} catch (IOException e)
			{
				sendMessage(3, 3, "网络错误!");
				e.printStackTrace();
			} catch (Exception e)
			{
				sendMessage(3, 255, "未知错误!");
				e.printStackTrace();
			} finally
			{
				// Runs on success and on failure whenever a connection object was created.
				if (urlConnection != null)
					urlConnection.disconnect();
			}
		}
	}

	public final void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}

	public final void fetch(String strUrl, String filePath)
	{
		if (filePath != null || strUrl != null)
		{
			File temp = new File(filePath);
			// An existing file at the path counts as already downloaded: completion is posted with
			// its length and no request is made, which is why writeStreamToFile renames only a
			// finished temp file onto that path.
			if (temp.exists())
			{
				sendMessage(2, (int) temp.length(), filePath);
				return;
			}
			Log.i("DownloadUtil", "请求的URL=" + strUrl);
			Log.i("DownloadUtil", "请求的filePath=" + filePath);
			new Thread(new DownloadTask(this, strUrl, filePath)).start();
		}
	}
}

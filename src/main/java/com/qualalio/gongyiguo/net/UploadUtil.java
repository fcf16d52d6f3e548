/*
 * Single shared uploader: getInstance creates it on first call, its constructor installs an
 * UploadHandler, and uploadFile starts a thread running UploadTask. The worker reports through the
 * static sendStatus into that handler, which calls the listener set by setListener. Results
 * therefore arrive on the thread that first called getInstance.
 */
package com.qualalio.gongyiguo.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.UUID;

public final class UploadUtil {
	/**
	 * Timeouts in milliseconds, read by UploadTask for each connection.
	 */
	int readTimeout = 10000;
	int connectTimeout = 10000;
	UploadListener listener;
	private static UploadUtil instance = null;
	/**
	 * Created once per process, so every upload uses the same multipart boundary.
	 */
	static final String boundary = UUID.randomUUID().toString();
	private static Handler handler = null;
	/**
	 * Whole seconds the last upload took up to its response code; reset to 0 when each upload
	 * starts.
	 */
	static int elapsedSeconds = 0;	
	
	private UploadUtil() {
		handler = new UploadHandler(this);
	}
	
	/**
	 * Lazy creation without locking; the first caller's thread supplies the handler's looper.
	 */
	public static UploadUtil getInstance(){
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}
	
	/**
	 * Packs the type into what, a length or code into arg1 and the text under msg: 0 start, 1
	 * progress, 2 success and 3 failure, as UploadHandler dispatches.
	 */
	static void sendStatus(int type,int length,String value) {
		Message msg=Message.obtain();
		msg.what=type;
		msg.arg1=length;
		Bundle data=new Bundle();
		data.putString("msg", value);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public final void setListener(UploadListener listener) {
		this.listener=listener;
	}
	
	public final void uploadFile(final String filePath,final String formName,final String url,final Map params) {
		try{
			Log.d("UploadUtil", "uploadFile "+filePath);
			Log.d("UploadUtil", "requestUrl "+url);
			final File file = new File(filePath);
			// A missing file is reported at once as status 3 and no thread is started.
			if (file.exists()) {
				final Runnable task = new UploadTask(this, file, formName, url, params);
				new Thread(task).start();
			} else {
				Log.e("UploadUtil", "uploadFile not exist");
				sendStatus(3,255,"文件不存在!");
			}
		}catch(Exception e){
			Log.e("UploadUtil", "uploadFile not exist");
			sendStatus(3,255,"文件不存在!");
			e.printStackTrace();
		}
	}
}

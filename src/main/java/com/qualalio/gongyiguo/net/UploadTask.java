/*
 * Runs one multipart POST upload on a worker thread. It writes each text parameter as its own form
 * part, then streams the file part in 8 KB reads, closes the body with the final boundary and
 * reads the reply. Every stage reports through UploadUtil.sendStatus, which hands status codes 0
 * to 3 to the listener via the shared handler. The time taken lands in the shared
 * UploadUtil.elapsedSeconds.
 */
package com.qualalio.gongyiguo.net;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

final class UploadTask implements Runnable {
	final UploadUtil uploader;
	final File file;
	final String formName;
	final String url;
	final Map params;
		
	UploadTask(UploadUtil uploader,File file,String formName,String url,Map params) {
		this.uploader=uploader;
		this.file=file;
		this.formName=formName;
		this.url=url;
		this.params=params;
	}
	
	@Override
	public final void run() {
		HttpURLConnection conn = null;
		// The same boundary goes into the Content-Type header and every part delimiter; it is one
		// process-wide UUID, so it is fixed across uploads.
		String BOUNDARY = uploader.boundary;
		try {
			UploadUtil.elapsedSeconds=0;
			long timeMillis = System.currentTimeMillis();
			URL requestUrl = new URL(url);
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setReadTimeout(uploader.readTimeout);
			conn.setConnectTimeout(uploader.connectTimeout);
			// Chunked streaming sends the body in 32768-byte chunks, so neither whole-body
			// buffering nor an up-front Content-Length is needed.
			conn.setChunkedStreamingMode(32768);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// text
			if (params != null && params.size() > 0) {
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					StringBuffer sb = new StringBuffer();
					String key = (String) it.next();
					// Keys and values are cast to String, so a map holding other types throws
					// ClassCastException, which the generic catch reports as status 3.
					String value = (String) params.get(key);
					// Each text part is a delimiter line, a Content-Disposition header, a blank
					// line, then the value and CRLF; e.g. key uid with value 7 gives the
					// delimiter, the header naming uid, an empty line, then 7.
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n").append("\r\n");
					sb.append(value).append("\r\n");
					out.write(sb.toString().getBytes());
				}
			}
			// file
			StringBuffer start = new StringBuffer();
			start.append("--").append(BOUNDARY).append("\r\n");
			start.append("Content-Disposition:form-data; name=" + "\""+formName+"\"; "+"filename=\"" + file.getName() + "\"\r\n");
			// The part type follows formName: image and file are sent as image/pjpeg, audio as
			// audio/aac, and any other name gets no Content-Type line.
			if (formName.equals("image")) {
				start.append("Content-Type:image/pjpeg\r\n");
			}else if (formName.equals("audio")) {
				start.append("Content-Type:audio/aac\r\n");
			}else if (formName.equals("file")) {
				start.append("Content-Type:image/pjpeg\r\n");
			}
			start.append("\r\n");
			out.write(start.toString().getBytes());
			InputStream in = new FileInputStream(file);
			// File length is cast to int and becomes the total that the listener receives with
			// status 0.
			int filesize = (int) file.length();
			uploader.sendStatus(0, filesize, null);// 上传开始
			int cSize = 0; // 已上传大小
			byte buffer[] = new byte[8192];
			int len = 0;
			// Each read adds to cSize and posts status 1 with the running total; e.g. a 20000-byte
			// file reports 8192, 16384 and 20000.
			while ((len = in.read(buffer)) != -1) {
				cSize += len;
				out.write(buffer, 0, len);
				uploader.sendStatus(1, cSize,null); //上传中
				out.flush();
			}
			in.close();
			// CRLF ends the file data before the closing delimiter, which is the boundary followed
			// by two dashes.
			out.write("\r\n".getBytes());
			// Close multipart form data after text data and file data
			String end = "--" + BOUNDARY + "--\r\n";
			out.write(end.getBytes());
			out.flush();
			// The request completes at getResponseCode, so the elapsed time measured just after
			// includes the server's reply.
			int responseCode = conn.getResponseCode();
			UploadUtil.elapsedSeconds = (int)((System.currentTimeMillis()-timeMillis) / 1000);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream s = conn.getInputStream();
				StringBuffer sb = new StringBuffer();
				int ch;
				while ((ch = s.read()) != -1) {
					sb.append((char) ch);
				}
				// Success needs HTTP 200 and a body containing 10000 anywhere; status 2 then
				// carries the byte count and the file name.
				if (sb.toString().indexOf("10000")>=0) {
					uploader.sendStatus(2, cSize,file.getName());
				}else {
					uploader.sendStatus(3, 255,"上传失败!");
				}
				s.close();
			} else {
				Log.e("UploadUtil", "request error");
				uploader.sendStatus(3, 255,"上传失败!");
			}
		} catch (MalformedURLException e) {
			uploader.sendStatus(3, 1,"请检测网址!");
			e.printStackTrace();
		} catch (UnknownHostException e) {
			uploader.sendStatus(3, 1,"请打开网络!");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			uploader.sendStatus(3, 2,"文件不存在!");
			e.printStackTrace();
		} catch (IOException e) {
			uploader.sendStatus(3, 3,"网络错误!");
			e.printStackTrace();
		} catch (Exception e) {
			uploader.sendStatus(3, 255,"未知错误!");
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection on every path, success or failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

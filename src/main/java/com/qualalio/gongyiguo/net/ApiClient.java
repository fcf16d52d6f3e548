/*
 * Sends GET or form-encoded POST requests to one API URL and returns the response body as a
 * String. It returns null when the status is not 200 or the request fails. The constructor fixes
 * the URL, timeouts and charset and builds the HttpClient that get and post share; both decode
 * through readBody. A connect timeout is the only failure that escapes, as an undeclared checked
 * Exception.
 */
package com.qualalio.gongyiguo.net;

import com.qualalio.gongyiguo.model.Customer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class ApiClient{
  private String url;
  private HttpParams params;
  private HttpClient client;
  private int gzipMode;
  private int connectTimeout;
  private int socketTimeout;
  private String charset;
  
  public ApiClient(String path) {
    // The base comes from the gongyiguo.api system property, with a default host as fallback. The
    // session id is read once, here, so a later change to it does not reach this instance's URL.
    url = System.getProperty("gongyiguo.api", "http://api.app.example") + path;
    String sid = Customer.getInstance().getSid();
    if(sid != null && sid.length()>0){
          url += "?sid=" + sid;
    }

    // Both timeouts are in milliseconds, so connecting and waiting for data each give up after 10
    // seconds.
    connectTimeout = 10000;
    socketTimeout = 10000;
    gzipMode = 0;
    charset = "UTF-8";
    params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
    HttpConnectionParams.setSoTimeout(params, socketTimeout);
    client = new DefaultHttpClient(params);
  }

 private String readBody(HttpEntity entity){
    String body = null;
    try {
      // Mode 1 hands the entity to MessageParser.decodeGzip; any other mode reads it as text in
      // charset. An IOException yields null.
      switch(gzipMode){
        case 1:
          body = MessageParser.decodeGzip(entity);
          break;
        default:
          body = EntityUtils.toString(entity, charset);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return body;
   }

  public final String getUrl() {
    return url;
  }

  public final String get() { 
    String res = null;

    try {
      HttpGet get = new HttpGet(url);
      switch(gzipMode){
        case 1:
          get.addHeader("Accept-Encoding", "gzip");
          break;
      } 
      
      HttpResponse response = client.execute(get);
      if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
        res = readBody(response.getEntity());
      }
    } catch (ConnectTimeoutException e) {
      throw sneakyThrow(new Exception("网络错误"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  public final String post(HashMap params) { 
    String res = null;
    try {
      HttpPost post = new HttpPost(url);
      switch(gzipMode){
        case 1:
          post.addHeader("Accept-Encoding", "gzip");
          break;
      }
      List pairs = new ArrayList();
      // Each key and value goes through toString, so a null value throws inside the try and post
      // returns null.
      Iterator iterator = params.entrySet().iterator();
      while(iterator.hasNext()){
        Map.Entry entry = (Map.Entry)iterator.next();
        BasicNameValuePair pair = new BasicNameValuePair(entry.getKey().toString(),entry.getValue().toString());
        pairs.add(pair);
      }
      if(charset != null){
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,charset);
        post.setEntity(entity);
      }else{
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
        post.setEntity(entity);
      }

      HttpResponse response = client.execute(post);
	  if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
        res = readBody(response.getEntity());
      }
    } catch (ConnectTimeoutException e) {
      throw sneakyThrow(new Exception("网络错误"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so the compiler accepts the checked
    // Exception, and erasure leaves the runtime throw unchanged. The RuntimeException return type
    // lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}

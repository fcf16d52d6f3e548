/*
 * Callbacks for one upload, delivered through UploadHandler: total size, running byte count, then
 * success or failure with text.
 */
package com.qualalio.gongyiguo.net;

public interface UploadListener {	
	
	  public void onUploadStarted(int totalBytes);
	  
	  public void onUploadProgress(int uploadedBytes);
	  
	  public void onUploadSucceeded(int id,String response);
	  
	  public void onUploadFailed(int id,String response);

}

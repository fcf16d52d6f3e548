/*
 * Downloads an image through Glide on a background thread. On the main thread it then passes the
 * file's local path, together with the share title, link, description, music link and record id,
 * to shareWithOptions. If the download fails, nothing is shared and no error is reported.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

final class FileLoadTask extends AsyncTask {

	final BaseUi ui;
	final Context context;
	final String title;
	final String url;
	final String description;
	final String musicUrl;
	final String recordId;
	
	FileLoadTask(BaseUi baseUi, Context context, String title, String url, String description, String musicUrl, String recordId) {
		super();
		this.ui = baseUi;
		this.context = context;
		this.title = title;
		this.url = url;
		this.description = description;
		this.musicUrl = musicUrl;
		this.recordId = recordId;
	}
      
	private File downloadFile(String... urls)
	{
	  // Only the first execute argument is used, as the image URL.
	  String imageUrl = urls[0];
	  File file = null;
	  try
	  {
	    // get blocks until the file is in Glide's cache, which is allowed here because this runs
	    // inside doInBackground. Any failure leaves file null.
	    file = Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
	  }
	  catch (Exception e)
	  {
	  }
	  return file;
	}

	@Override
	protected final Object doInBackground(Object[] argsArray) {
		return downloadFile((String[])argsArray); 
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
	  File file = (File)result;
	  if (file != null)
	  {
	    String imagePath = file.getPath();
	    ui.shareWithOptions(title, url, description, imagePath, musicUrl, recordId);
	  }
	}

	
	
}

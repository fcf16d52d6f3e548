/*
 * Keeps images under StoragePaths directories. Face images are saved as JPEG in FACES_DIR under a
 * cache key, then read back whole or as a 90x90 thumbnail. getCachePath and getFilePath only build
 * paths in RECORD_DIR and APPS_DIR, creating the directory first. loadScaledBitmap decodes any
 * file and shrinks large images. Loads return null when the file is missing or can't be decoded,
 * and saveBitmap returns null when nothing was written.
 */
package com.qualalio.gongyiguo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.qualalio.gongyiguo.base.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCache
{
	private static String TAG = ImageCache.class.getSimpleName();
	
	private static double BYTES_PER_KB = 1024.0;
	private static double MIN_FREE_SPACE_MB = 10.0;
	private static double MAX_CACHE_MB = 10.0;
	
	public static Bitmap loadBitmap(String cacheKey)
	{
		Bitmap b = null;

		String pathname = StoragePaths.FACES_DIR + "/" + cacheKey;
		File file = new File(pathname);
		if (file.exists())
		{
			

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			b = BitmapFactory.decodeFile(pathname, options);			
		}
		return b;
	}

	public static String saveBitmap(Bitmap bitmap, String cacheKey)
	{
		String fullPath=null;
		if (bitmap == null)
		{
			Log.w(TAG, " trying to save null bitmap");
		}
		else
		{
			// Save the image
			double spaceAvailable = MIN_FREE_SPACE_MB;			
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free space on external storage in megabytes: available blocks times block size,
			// divided by 1024 twice.
			double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize() / BYTES_PER_KB / BYTES_PER_KB;
			int sdFreeMb = (int) sdAvailSize;
			// Saving is skipped below MIN_FREE_SPACE_MB; the free amount is truncated first, so
			// 9.9 MB counts as 9 and is refused.
			if (spaceAvailable > sdFreeMb)
			{
				Log.w(TAG, "Low free space onsd, do not cache");
			}
			else
			{
				File path = new File(StoragePaths.FACES_DIR);
				if (!path.exists())
				{
					path.mkdirs();
				}
				try
				{
					fullPath = StoragePaths.FACES_DIR + "/" + cacheKey;
					File cacheFile = new File(fullPath);					
					cacheFile.createNewFile();
					OutputStream os = new FileOutputStream(cacheFile);
					// Always written as JPEG at quality 85, whatever extension the key has.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
					os.flush();
					os.close();
					Log.i(TAG, "Image saved tosd");
				}
				catch (FileNotFoundException fnfe)
				{
					Log.w(TAG, "FileNotFoundException");
				}
				catch (IOException ioe)
				{
					Log.w(TAG, "IOException");
				}
			}
		}
		return fullPath;
	}

	public static Bitmap loadThumbnail(String cacheKey)
	{
		Bitmap b = null;
		String pathname = StoragePaths.FACES_DIR +"/"+cacheKey;
		
		File file = new File(pathname);
		if(file.exists())
		{            
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			Bitmap bMap = BitmapFactory.decodeFile(pathname, options); 
			// extractThumbnail scales and centre-crops the decoded image to 90x90 pixels.
			b = ThumbnailUtils.extractThumbnail(bMap, 90, 90);
		}
		return b;
		
	}

    public static String getCachePath(String cacheKey)
    {
        File path = new File(StoragePaths.RECORD_DIR);
        if (!path.exists())
        {
            path.mkdirs();
        }        
        
        // A null key still creates the directory but returns null.
        return cacheKey == null ? cacheKey : StoragePaths.RECORD_DIR+"/"+cacheKey;
    }

	public static String getFilePath(String filename)
	{
		File dir = new File(StoragePaths.APPS_DIR);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return filename == null ? filename : StoragePaths.APPS_DIR + "/" + filename;
	}
	
	public static Bitmap loadScaledBitmap(String pathname)
	{
		Bitmap bitmap = null;
		
		try

		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
		
			bitmap = BitmapFactory.decodeFile(pathname, options);	

			// A missing or undecodable file leaves bitmap null, so this line throws and the catch
			// returns null.
			Log.d(TAG, "srcW="+bitmap.getWidth() + " srcH="+bitmap.getHeight());

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// if too big, just crop!
			if(width >= 800 && height >= 800)
			{
				if (width > height)
				{
					height = (int) ((double) height / (width / 800.0));
					width = 800;
				}
				else
				{
					width = (int) ((double) width / (height / 800.0));
					height = 800;
				}
				// OPTIONS_RECYCLE_INPUT frees the full-size decode once the smaller copy exists.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	  			
				Log.d(TAG,"bitmap w="+bitmap.getWidth() + " h="+bitmap.getHeight());
			}
		}
		catch(Exception ex)
		{
			// fall through and return the bitmap as it is
		}
		return bitmap;
	}
	
}

/*
 * Fetches bitmaps by URL through a local cache keyed by a file name derived from the URL,
 * downloading and storing an image when it is absent.
 */
package com.qualalio.gongyiguo.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.qualalio.gongyiguo.base.StoragePaths;

import java.io.File;

public class ImageLoader {
     private static String TAG = ImageLoader.class.getSimpleName();

    public static Bitmap loadImage(Context context,String url){
        Bitmap bitmap;
        String filename = MessageParser.toFileName(url);
        bitmap = ImageCache.loadBitmap(filename);
        if(bitmap != null){
             Log.w(TAG,"get cached image"+ url);
        }else{
            Log.w(TAG,"get remote image:"+ url);
            // A cache miss downloads the image and saves it under the same file name, so the next
            // call looks it up under that name.
            bitmap = ImageDownloader.download(context,url);
            ImageCache.saveBitmap(bitmap, filename);
        }

       return bitmap;

    }

    public static Bitmap getCachedImage(String url){
        return ImageCache.loadBitmap(MessageParser.toFileName(url));
    }

    public static Bitmap getCachedImageRaw(String url){
        return ImageCache.loadThumbnail(MessageParser.toFileName(url));
    }

    public static boolean cacheImageIfMissing(Context context,String url){
        boolean isDownload = false;
        String filename = MessageParser.toFileName(url);
        File imgFile = new File(StoragePaths.FACES_DIR + "/" + filename);
        // The check looks at the file in FACES_DIR, not at ImageCache, and the method returns true
        // whenever that file was missing and a download was attempted.
        if(!imgFile.exists() ){
            Bitmap bitmap = ImageDownloader.download(context,url);
            ImageCache.saveBitmap(bitmap, filename);
            isDownload = true;
        }
        return isDownload;
    }
}

/*
 * Minimal Application subclass that only writes its lifecycle events (creation, low memory and
 * memory trimming) to the debug log under the BaseApp2 tag.
 */
package com.qualalio.gongyiguo.base;

import android.app.Application;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

public class BaseApp2 extends Application
{
    private static String logTag = "BaseApp2";

    private static int mode = 1;
    private static int lang = 0;
    public static int versionCode = 0;
    public static int defaultLang = 2;
    private static String appDirName = "gongyiguo/app";
    private static Handler mainHandler = null;

    private int counter = 0;
    private PowerManager.WakeLock messageWakeLock = null;
    private PowerManager.WakeLock alarmWakeLock = null;
    protected boolean logEnabled = true;

	@Override
	public void onCreate()
    {
        
		Log.d(logTag, "BaseApp onCreate");
		
		super.onCreate();

	}
	
	@Override
	public void onLowMemory()
    {
        Log.d(logTag,"onLowMemory");
	}
	
    @Override
    public void onTrimMemory(int level) 
    {
        // level is the raw integer the system passes, for example a value of the TRIM_MEMORY
        // constants.
        Log.d(logTag,"onTrimMemory level="+level);
    }
}

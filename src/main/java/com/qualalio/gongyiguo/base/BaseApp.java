/*
 * Application subclass that sets up process-wide state at startup. In onCreate it applies the
 * saved interface language, records the start time, initializes ShareSDK, connects MessageSender,
 * registers for MiPush, reads the package version, seeds the in-memory log and creates the storage
 * directories. Static fields hold values shared by all screens, such as the version, language code
 * and handlers set by other components; their getters return null or the defaults until the
 * setters have run. Instance members hold two wake locks that work independently, a lazily loaded
 * icon font and a text log buffer that exists only once initLog has run with logging enabled.
 */
package com.qualalio.gongyiguo.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.qualalio.gongyiguo.net.MessageSender;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseApp extends Application {

    /**
     * Stays 0 until onCreate stores the wall-clock time in milliseconds; BaseUi.elapsedTime
     * subtracts it from the current time.
     */
    public static long startTime = 0;

    static String logTag = "BaseApp"; //TAG name for app logs
    private static int mode = 1;
    private static int lang = 0;
    public static int versionCode = 0;
    public static String versionName;
    public static int defaultLang = 2;
    private static String appDirName = "gongyiguo/app";
    private static Handler mainHandler = null;
    private static Handler workHandler = null;
    private static Handler uiHandler = null;
    private static Typeface iconTypeface = null;

    /**
     * Built once, when the class loads, from the primary external storage root. The mkdir in
     * onCreate creates only the final ImageCache level, so the qianyan directory must already
     * exist for it to be made.
     */
    public static final String imageCachePath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "qianyan" + File.separator + "ImageCache";

    /**
     * One cache for the whole process; BaseUi re-exports this same reference.
     */
    public static final cn.trinea.android.common.service.impl.ImageCache imageCache = cn.trinea.android.common.util.CacheManager
            .getImageCache();

    /**
     * Created on first use by getImageLoader and kept for the life of the application instance.
     */
    private com.b.a.f imageLoader;
    public boolean flag = false;
    public boolean isDebug = false;
    public String channel = "";
    public int pageState = 0;
    private int counter = 0;
    /**
     * Null whenever the lock is not held; the acquire and release methods use null as that marker.
     */
    private PowerManager.WakeLock messageWakeLock = null;
    private PowerManager.WakeLock alarmWakeLock = null;
    protected boolean logEnabled = true;
    private long timeMillis;
    /**
     * Stays null until initLog runs with logEnabled true; until then appendLog drops every line.
     */
    private StringBuffer logBuffer;
    public Context appContext;

    /**
     * Casts the context's application to BaseApp, so the context must belong to an app whose
     * Application class is BaseApp, or a ClassCastException follows. The first call builds the
     * object and stores it on the application; later calls from any context return that same
     * object.
     */
    public static com.b.a.f getImageLoader(final Context context) {
        if (((BaseApp) context.getApplicationContext()).imageLoader == null) {
            ((BaseApp) context.getApplicationContext()).imageLoader =
                    new com.b.a.g(((BaseApp)
                            context.getApplicationContext())).a().b();
        }
        return ((BaseApp) context.getApplicationContext()).imageLoader;
    }

    public static void setLang(int newLang) {
        lang = newLang;
    }

    public static void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    public static int getLang() {
        return lang;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static void setWorkHandler(Handler handler) {
        workHandler = handler;
    }

    public static void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static cn.trinea.android.common.service.impl.ImageCache getImageCache() {
        return imageCache;
    }

    public static Handler getMainHandler() {
        return mainHandler;

    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }

    /**
     * Loads the font asset on the first call and keeps it in a static field, so later calls reuse
     * it without reading the asset again.
     */
    public final Typeface getIconTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(getApplicationContext()
                            .getAssets(), "fontawesome-webfont.ttf"
            );
        }
        return iconTypeface;
    }

    public final void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public final void appendLog(String line) {
        if (logEnabled) {
            if (logBuffer != null) {
                logBuffer.append(line);
            }
        }
    }

    public final long getTimeMillis() {
        return this.timeMillis;
    }

    /**
     * Creates and acquires a new lock only when none is held, so repeated calls without a release
     * still make one acquisition. releaseWakeLock clears the field, so the next acquire makes a
     * fresh lock. FULL_WAKE_LOCK keeps the screen and keyboard lit while held.
     */
    public final void acquireWakeLock() {
        if (messageWakeLock == null) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            messageWakeLock = pm
                    .newWakeLock(PowerManager.ON_AFTER_RELEASE
                            | PowerManager.FULL_WAKE_LOCK, "MessageHandleService");
            if (messageWakeLock != null) {
                Log.d(logTag, "wakelock acquire()");
                messageWakeLock.acquire();

            }
        }
    }

    public final void releaseWakeLock() {
        if (messageWakeLock != null) {
            Log.d(logTag, "wakelock release()");
            messageWakeLock.release();
            messageWakeLock = null;
        }
    }

    /**
     * Same pattern as acquireWakeLock, with its own field, so the two locks are taken and released
     * separately. ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and
     * SCREEN_DIM_WAKE_LOCK keeps it on but dimmed.
     */
    public final void acquireAlarmLock() {
        if (alarmWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            alarmWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_DIM_WAKE_LOCK, "AlarmLock");
            if (alarmWakeLock != null) {
                Log.d(logTag, "alarmlock acquire()");
                alarmWakeLock.acquire();
            }
        }
    }

    public final void releaseAlarmLock() {
        if (alarmWakeLock != null) {
            Log.d(logTag, "alarmlock release()");
            alarmWakeLock.release();
            alarmWakeLock = null;
        }
    }

    /**
     * Reads the applang string that BaseUi.changeLanguage writes, using "cn" when nothing is
     * saved. "cn" selects simplified Chinese, "en" selects English, and any other value selects
     * the device default. The locale is written into the shared Resources configuration, so only
     * resources looked up afterwards use it.
     */
    public final void applyLanguage() {

        SharedPreferences langPrefs = this.getSharedPreferences("language_choice",
                Context.MODE_PRIVATE);

        // This local shadows the static int lang field, which this method leaves unchanged.
        String lang = langPrefs.getString("applang", "cn");
        Log.d(logTag, "language_lang=" + lang);

        //app language
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (lang.equals("cn")) //zh_CN
        {
            config.locale = Locale.SIMPLIFIED_CHINESE;

        } else if (lang.equals("en")) //English
        {
            config.locale = Locale.ENGLISH;

        } else {
            config.locale = Locale.getDefault();
        }

        resources.updateConfiguration(config, dm);
    }

    /**
     * Returns the buffered log, or, when no buffer exists, a one-line header with the version name
     * and current time, so the result always holds at least a header.
     */
    public final String getLogText() {

        String time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));

        String logText = "";

        if (logBuffer != null) {
            logText = logBuffer.toString();

        } else {
            logText = "##GIG:" + versionName + ":" + time;
        }

        return logText;
    }

    /**
     * Replaces any earlier buffer, and the lines in it, with a new one that starts with the
     * version name, SDK level and time. With logging disabled the buffer keeps whatever it held
     * before.
     */
    public final void initLog() {
        //init log
        String time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));

        if (logEnabled) {
            logBuffer = new StringBuffer("##GIG:" + versionName + ":sdk="
                    + android.os.Build.VERSION.SDK + ":" + time);
        }

        // Prints "null" after the prefix when logging is disabled and no buffer was made earlier.
        Log.d(logTag, "initLog" + logBuffer);
    }

    @Override
    public void onCreate() {

        Log.d(logTag, "BaseApp onCreate");

        super.onCreate();

        // Runs before the rest of setup, so strings resolved later during startup already use the
        // saved locale.
        applyLanguage();
        startTime = System.currentTimeMillis();
        ShareSDK.initSDK(this);

        MessageSender.connect(this);

        // Installed before registerPush, so MiPush log output from registration already goes to
        // LogBridge.
        Logger.setLogger(this, new LogBridge(this));
        MiPushClient.registerPush(this, null, null);

        // If the package lookup fails, versionCode stays 0, versionName stays null and initLog is
        // skipped, which leaves logBuffer null.
        try {
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            initLog();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //create needed directories
        File file = new File(StoragePaths.ROOT_DIR);
        if (!file.exists())
            file.mkdir();

        file = new File(imageCachePath);
        if (!file.exists())
            file.mkdir();

        // Set last, so it is still null for anything called during the earlier steps of onCreate.
        appContext = getApplicationContext();

    }

    @Override
    public void onLowMemory() {
        Log.d(logTag, "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(logTag, "onTrimMemory level=" + level);

    }
}

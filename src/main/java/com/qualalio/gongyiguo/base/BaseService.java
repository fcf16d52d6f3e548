/*
 * Service base that runs HTTP work off the main thread. onCreate makes a single-thread executor
 * and runTask queues a RequestTask on it, so requests run one at a time in the order they were
 * submitted. startWithHttpType saves the current network type to preferences before starting a
 * subclass with an ACTION_START intent named after its class. onDestroy calls shutdownNow, which
 * interrupts the running task and drops any that are still queued.
 */
package com.qualalio.gongyiguo.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.qualalio.gongyiguo.net.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseService extends Service {
    ExecutorService executor;

    @Override
  public void onCreate()  {
      super.onCreate();
      executor = Executors.newSingleThreadExecutor();
      
  }

    /**
     * handle service lifecycle event
     */
  @Override
  public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
 
  }
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
      return super.onStartCommand(intent, Service.START_STICKY, startId);
  }

  /**
   * save current HTTP type before intent start service
   */
  public static void startWithHttpType(final Context context, Class serviceClass) {

      // The commit is synchronous, so the network type is stored before the service is started.
      SharedPreferences sharedPrefs = context.getSharedPreferences("gongyiguo", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putInt(".HTTP_TYPE", NetworkUtil.getNetworkType(context) );
      editor.commit();

      // For a service class com.x.FooService the action becomes com.x.FooService.ACTION_START.
      String ACTION_START = serviceClass.getName() + ".ACTION_START";
      Intent service = new Intent(context, serviceClass);
      service.setAction(ACTION_START);
      service.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

      context.startService(service);
  }
  @Override
    public void onDestroy()  {
        executor.shutdownNow();
    }
    /**
     * handle asynchronous response from controller
     */
    public void handleEvent(ActionResponse resp) {


    }


    /**
     * Run Asynchronous HTTP REQUEST using url and params
     */
    public final void runTask(final String url, final HashMap params) {

        SharedPreferences sharedPrefs = getSharedPreferences("gongyiguo", MODE_PRIVATE);
        sharedPrefs.getInt(".HTTP_TYPE", 0);
        // executor exists only between onCreate and onDestroy; after shutdownNow, execute throws
        // RejectedExecutionException.
        executor.execute( new RequestTask(this, url, params) );
    }

    /**
     * set service as a not a bound service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }
}

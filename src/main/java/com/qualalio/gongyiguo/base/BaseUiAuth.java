/*
 * BaseUi subclass that only adds a warning-level log line in onCreate; its other lifecycle
 * overrides just call BaseUi. It declares six int state constants numbered 0 to 5 in the order
 * idle, busy, done, error, retry, cancel.
 */
package com.qualalio.gongyiguo.base;

import android.os.Bundle;
import android.util.Log;

public class BaseUiAuth extends BaseUi
{
    private final int stateIdle = 0;
    private final int stateBusy = stateIdle + 1;
    private final int stateDone = stateBusy + 1;
    private final int stateError = stateDone + 1;
    private final int stateRetry = stateError + 1;
    private final int stateCancel = stateRetry + 1;
    private String TAG = "BaseUiAuth";
    @Override
    public void onCreate(Bundle extras)
    {
        super.onCreate(extras);
        Log.w(TAG, "onCreate");
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}

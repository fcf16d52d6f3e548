package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (the SDK is not available from a public registry). The
 * share stand-in (OnekeyShare) uses Android's own share sheet, which needs no app keys and no
 * platform set-up, so initSDK has nothing to do.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}

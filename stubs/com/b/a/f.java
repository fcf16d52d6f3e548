package com.b.a;

import android.content.Context;

/**
 * Stand-in for the image loader of an unnamed library (obfuscated com.b.a.f, not available from a
 * public registry). Only base/BaseApp.getImageLoader builds one, through com.b.a.g, and nothing
 * calls it, so it only keeps the context it was built for.
 */
public class f {

    final Context context;

    f(Context context) {
        this.context = context;
    }
}

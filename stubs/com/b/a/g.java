package com.b.a;

import android.content.Context;

/**
 * Stand-in for the builder of an unnamed library's image loader (obfuscated com.b.a.g, not
 * available from a public registry), as base/BaseApp.getImageLoader calls it:
 * new g(context).a().b(). a() is a builder step whose setting is not known from the caller; it
 * returns the builder. b() builds the com.b.a.f loader.
 */
public class g {

    private final Context context;

    public g(Context context) {
        this.context = context;
    }

    public g a() {
        return this;
    }

    public f b() {
        return new f(context);
    }
}

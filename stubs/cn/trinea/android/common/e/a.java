package cn.trinea.android.common.e;

import cn.trinea.android.common.d.a.b;

/**
 * Stand-in for the trinea android-common image cache's holder (obfuscated cn.trinea.android.common.e.a,
 * not available from a public registry): a() returns the one image cache every caller shares.
 */
public class a {

    private static final b CACHE = new b();

    public static b a() {
        return CACHE;
    }
}

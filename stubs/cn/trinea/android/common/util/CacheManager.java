package cn.trinea.android.common.util;

import cn.trinea.android.common.service.impl.ImageCache;

/**
 * Stand-in for the trinea android-common image cache's holder (cn.trinea.android.common.util.CacheManager,
 * not available from a public registry): getImageCache() returns the one image cache every caller shares.
 */
public class CacheManager {

    private static final ImageCache CACHE = new ImageCache();

    public static ImageCache getImageCache() {
        return CACHE;
    }
}

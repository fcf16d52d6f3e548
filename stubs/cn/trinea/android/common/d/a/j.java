package cn.trinea.android.common.d.a;

import android.graphics.Bitmap;
import android.view.View;

import cn.trinea.android.common.c.b;

/**
 * Stand-in for the trinea android-common image callback (obfuscated cn.trinea.android.common.d.a.j):
 * before a load, after a load (with the bitmap and whether it came from memory) and on a failure.
 * Only test/ImageLoadListener implements it.
 */
public interface j {

    void a(View view);

    void a(String imageUrl, Bitmap bitmap, View view, boolean isInMemoryCache);

    void a(String imageUrl, b failedReason);
}

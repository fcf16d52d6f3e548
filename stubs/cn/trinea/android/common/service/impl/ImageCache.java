package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cn.trinea.android.common.entity.FailedReason;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trinea android-common image cache (cn.trinea.android.common.service.impl.ImageCache,
 * not available from a public registry). The loading is handed on to Glide 3:
 * - get(url, view) shows the URL's image in the ImageView; it returns true when the image was
 *   already in memory and is shown at once, false when it is still loading. The callers keep the
 *   URL in the view's tag, so the image is not set when the view has meanwhile been tagged with
 *   another URL (a reused list row); for the same reason no Glide view target is used (Glide 3
 *   keeps its request in the view's tag);
 * - getImagePath(url) is the local file of an image shown before (Glide's disk copy), or null.
 */
public class ImageCache {

    private final Map<String, String> paths = new ConcurrentHashMap<String, String>();

    public boolean get(final String url, View view) {
        if (url == null || !(view instanceof ImageView)) {
            return false;
        }
        final ImageView imageView = (ImageView) view;
        final boolean[] shown = new boolean[1];
        Glide.with(view.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                            GlideAnimation<? super GlideDrawable> animation) {
                        Object tag = imageView.getTag();
                        if (tag instanceof String && !url.equals(tag)) {
                            return;
                        }
                        imageView.setImageDrawable(resource);
                        if (resource.isAnimated()) {
                            resource.start();
                        }
                        shown[0] = true;
                    }
                });
        keepPath(view.getContext().getApplicationContext(), url);
        return shown[0];
    }

    public String getImagePath(String url) {
        String path = url != null ? paths.get(url) : null;
        return path != null && new File(path).isFile() ? path : null;
    }

    private void keepPath(Context context, final String url) {
        if (paths.containsKey(url)) {
            return;
        }
        Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> animation) {
                paths.put(url, file.getAbsolutePath());
            }
        });
    }

    /**
     * The image callback: before a load, after a load (with the bitmap and whether it came from
     * memory) and on a failure. Only test/ImageLoadListener implements it.
     */
    public interface OnImageCallbackListener {

        void onPreGet(View view);

        void onGetSuccess(String imageUrl, Bitmap bitmap, View view, boolean isInMemoryCache);

        void onGetFailed(String imageUrl, FailedReason failedReason);
    }
}

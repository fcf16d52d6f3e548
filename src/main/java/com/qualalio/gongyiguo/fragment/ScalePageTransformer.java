/*
 * Scales each pager page by its distance from the centre: a centred page at full size, a page one
 * width or more away at 0.8.
 */
package com.qualalio.gongyiguo.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.8f;
  final LessonsFragment fragment;

  public ScalePageTransformer(LessonsFragment fragment) {
    this.fragment = fragment;

  }

  @Override
  public void transformPage(View view, float position) {
    float scaleFactor;
    if (position < -1)
      position = -1;
    else if (position > 1)
      position = 1;

    // Example: position -0.5 gives 0.5 * 0.2 + 0.8 = 0.9.
    if (position < 0)
      scaleFactor = (position + 1) * (1 - MIN_SCALE) + MIN_SCALE;
    else
      scaleFactor = (1 - position) * (1 - MIN_SCALE) + MIN_SCALE;
    view.setScaleX(scaleFactor);
    view.setScaleY(scaleFactor);

  }
}

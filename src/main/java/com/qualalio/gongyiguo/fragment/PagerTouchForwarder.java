/*
 * Hands every touch on the view it is set on to the fragment's study pager and returns whether the
 * pager handled it.
 */
package com.qualalio.gongyiguo.fragment;

import android.view.MotionEvent;
import android.view.View;

final class PagerTouchForwarder implements View.OnTouchListener {
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return fragment.studyPager.dispatchTouchEvent(event);
  }

  final LessonsFragment fragment;

  PagerTouchForwarder(LessonsFragment fragment) {
    this.fragment = fragment;
  }
}

/*
 * Caches the image, title, live-status and lesson-number views of one lesson row so that a
 * recycled row can be rebound through LessonListAdapter.getView.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class LessonViewHolder {
    final LessonListAdapter adapter;
	public ImageView imageView;
	public TextView titleView;
	public TextView currentView;
	public TextView typeView;
	
	public LessonViewHolder(final LessonListAdapter adapter) {
        this.adapter = adapter;
    }
}

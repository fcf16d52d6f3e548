/*
 * Holds the title view of one recycled group-header row, plus the adapter that created it.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

public final class HeaderViewHolder {
    final LessonListAdapter adapter;
	public TextView titleView;
	
	public HeaderViewHolder(final LessonListAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Caches one record row's views for RecordListAdapter together with position, the row index last
 * bound, which onClick reads to find the Record.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class RecordHolder2 {
	public TextView title;
	public TextView toUser;
	public TextView agree;
	public Button deleteButton;
	public Button uploadButton;
	public Button shareButton;
	public TextView leftTime;
	public int position;
	final RecordListAdapter adapter;

	public RecordHolder2(RecordListAdapter adapter) {
		this.adapter = adapter;
	}
}

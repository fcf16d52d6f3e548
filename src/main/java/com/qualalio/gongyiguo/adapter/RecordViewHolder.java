package com.qualalio.gongyiguo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one RecordAdapter row plus the list position it shows; onClick reads that position back.
 */
public final class RecordViewHolder {
	public ImageView face;
	public TextView name;
	public TextView toUser;
	public TextView level;
	public TextView agree;
	public TextView manager;
	public TextView top;
	public TextView leftTime;
	public Button uploadButton;
	public Button replyButton;
	public Button shareButton;
	public View chatBackground;
	public int position;
	final RecordAdapter adapter;

	public RecordViewHolder(RecordAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the image view and five text views of one study row, linked to the StudyAdapter that
 * built it.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class StudyHolder {
	
	public ImageView image;
	public TextView title;
	public TextView uptime;
	public TextView comment;
	public TextView mark;
	public TextView type;
	
	final StudyAdapter adapter; 
	public StudyHolder(StudyAdapter adapter){
		this.adapter = adapter;
	}

	
}

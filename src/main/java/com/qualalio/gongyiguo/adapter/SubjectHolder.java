/*
 * Caches the image view and five text views of one subject row, linked to its SubjectAdapter.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class SubjectHolder {
	
	public ImageView image;
	public TextView title;
	public TextView author;
	public TextView comment;
	public TextView mark;
	public TextView type;
	
	final SubjectAdapter adapter; 
	public SubjectHolder(SubjectAdapter adapter){
		this.adapter = adapter;
	}

	
}

/*
 * Holds a record row's image, centre and bottom text views and position, bound to its
 * RecordAdapter2.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RecordHolder {
	public ImageView image;
	public TextView centerView;
	public TextView bottomView;
	public int position;
	
	final RecordAdapter2 adapter; 
	public RecordHolder(RecordAdapter2 adapter){
		this.adapter = adapter;
	}

}

/*
 * Caches the image view and five text views of one story row, linked to the StoryAdapter2 that
 * built it.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class StoryHolder {
	
	public ImageView image;
	public TextView title;
	public TextView author;
	public TextView targetValue;
	public TextView currentValue;
	public TextView joinCount;
	
	final StoryAdapter2 adapter; 
	public StoryHolder(StoryAdapter2 adapter){
		this.adapter = adapter;
	}

	
}

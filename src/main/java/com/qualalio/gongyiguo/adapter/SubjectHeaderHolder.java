/*
 * Holds a subject header row's title view, linked to the SubjectAdapter that built it.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

public final class SubjectHeaderHolder {
	
	public TextView title;
	
	final SubjectAdapter adapter; 
	public SubjectHeaderHolder(SubjectAdapter adapter){
		this.adapter = adapter;
	}

	
}

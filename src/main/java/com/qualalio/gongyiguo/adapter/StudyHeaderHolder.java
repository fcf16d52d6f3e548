/*
 * Holds a study header row's title view, linked to its StudyAdapter.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

public final class StudyHeaderHolder {
	
	public TextView title;
	
	final StudyAdapter adapter; 
	public StudyHeaderHolder(StudyAdapter adapter){
		this.adapter = adapter;
	}

	
}

/*
 * Caches one face row's image view and position, tied to the FaceListAdapter that created it.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;

public final class FaceHolder {
	public ImageView image;
	public int position;
	
	final FaceListAdapter adapter; 
	public FaceHolder(FaceListAdapter adapter){
		this.adapter = adapter;
	}

}

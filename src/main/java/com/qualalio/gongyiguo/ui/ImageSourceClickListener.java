/*
 * Handles UiEditShow's photo-source dialog. Item 0 asks any app that returns an image through
 * GET_CONTENT, with request code 0. Item 1 starts the camera with request code 1. The distinct
 * codes let the screen tell the two results apart.
 */
package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

final class ImageSourceClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UiEditShow editShow;

	ImageSourceClickListener(UiEditShow uiEditShow) {
		this.editShow = uiEditShow;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Indexes match the dialog's item order. Other indexes start nothing.
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
			// With GET_CONTENT, the chosen image comes back as the result intent's data URI, not
			// as a file path.
			editShow.startActivityForResult(intent, 0);
	    	break;
		case 1:
	        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // The output file is set only when hasSdcard() is true. Otherwise the camera writes
	        // nothing to facePhotoPath.
	        if(UiEditShow.hasSdcard()){
	        	takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UiEditShow.facePhotoPath)));
	        }
	        editShow.startActivityForResult(takeIntent, 1);
	    	break;
		}
	}
}

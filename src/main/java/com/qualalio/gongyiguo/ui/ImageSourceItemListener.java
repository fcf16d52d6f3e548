/*
 * Acts on UiEditSubject's image-source dialog. Item 0 opens the crop library's image picker, and
 * item 1 launches the camera with request code 1. Both results return to UiEditSubject.
 */
package com.qualalio.gongyiguo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

final class ImageSourceItemListener implements
		android.content.DialogInterface.OnClickListener {
	final UiEditSubject editSubject;

	ImageSourceItemListener(UiEditSubject uiEditSubject) {
		this.editSubject = uiEditSubject;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Any index other than 0 or 1 starts nothing.
		switch (which) {
		case 0:
			com.soundcloud.android.crop.Crop.pickImage(editSubject);
			break;
		case 1:
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// faceImagePath is given to the camera only when hasSdcard() is true.
			if(UiEditSubject.hasSdcard()){
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UiEditSubject.faceImagePath)));
			}
			editSubject.startActivityForResult(takeIntent, 1);
			break;
		}
	}
}

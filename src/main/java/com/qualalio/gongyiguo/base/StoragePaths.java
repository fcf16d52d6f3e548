/*
 * Fixed paths for the app's folders: a qianyan folder under the external storage root, plus five
 * subfolders inside it. All are computed once, when the class loads.
 */
package com.qualalio.gongyiguo.base;

import android.os.Environment;

public final class StoragePaths
{
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qianyan";
	public static final String FACES_DIR = ROOT_DIR + "/faces";
	public static final String IMAGES_DIR = ROOT_DIR + "/images";
	public static final String UPDATE_DIR = ROOT_DIR + "/update";
	public static final String RECORD_DIR = ROOT_DIR + "/record";
	public static final String APPS_DIR = ROOT_DIR + "/apps";
}

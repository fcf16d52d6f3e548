package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * The newest app version from /index/update. version is a decimal version code, appname the plain
 * file name the apk is saved under and appurl where it is downloaded from.
 */
public class Update extends BaseModel {

	public String version;
	public String desc;
	public String appname;
	public String appurl;

	public Update() {
	}

	public String getVersion() {
		return version;
	}

	public String getDesc() {
		return desc;
	}

	public String getAppName() {
		return appname;
	}

	public String getAppUrl() {
		return appurl;
	}

	@Override
	public String toString() {
		return "version=" + version + " desc=" + desc + " appname=" + appname + " appurl=" + appurl;
	}
}

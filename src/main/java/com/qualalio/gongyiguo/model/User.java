/*
 * Holds one user as three public String fields (id, longname, faceurl), with matching COL_ keys
 * and plain accessors. toString prints all three fields.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class User extends BaseModel {
	public final static String COL_ID = "id";
	public final static String COL_LONGNAME = "longname";
	public final static String COL_FACEURL = "faceurl";

	public String id;
	public String longname;
	public String faceurl;

	public String getFaceUrl() {
		return faceurl;
	}

	public String getId() {
		return id;
	}

	public String getLongName() {
		return longname;
	}

	public void setFaceUrl(final String faceurl) {
		this.faceurl = faceurl;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setLongName(final String longname) {
		this.longname = longname;
	}

	@Override
	public String toString() {
		return "id=" + id + " longname=" + longname + " faceurl=" + faceurl;
	}
}

/*
 * Holds one comment as three strings (id, uptime and content), each with a matching COL_ constant
 * and a plain getter and setter; no value is checked or converted.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class Comment extends BaseModel {

	public static final String COL_ID = "id";
	public static final String COL_UPTIME = "uptime";
	public static final String COL_CONTENT = "content";

	public String id;

	public String uptime;

	public String content;

	public Comment() {

	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getUptime() {
		return uptime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}

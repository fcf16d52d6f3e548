/*
 * Holds one member entry that links a customer to a story by their ids, with the customer's name,
 * long name, face, a score and an update time, all as strings. Getters and setters pass values
 * through unchanged, with no null defaults.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * 会员实体类
 */
public class Member extends BaseModel {
	/**
	 * Key strings; most equal the name of a field below, e.g. COL_SCORE is "score".
	 */
	public static final String COL_ID = "id";
	public static final String COL_STORYID = "storyid";
	public static final String COL_CUSTOMERID = "customerid";
	public static final String COL_NAME = "name";
	public static final String COL_LONGNAME = "longname";
	public static final String COL_TITLE = "title";
	public static final String COL_FACE = "face";
	public static final String COL_UPTIME = "uptime";
	public static final String COL_SCORE = "score";
	
	public String id;
	public String storyid;
	public String customerid;
	public String name;
	public String longname;
	public String face;
	public String uptime;
	public String score;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStoryId() {
		return storyid;
	}
	public void setStoryId(String storyid) {
		this.storyid = storyid;
	}
	public String getCustomerId() {
		return customerid;
	}
	public void setCustomerId(String customerid) {
		this.customerid = customerid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLongName() {
		return longname;
	}
	public void setLongName(String longname) {
		this.longname = longname;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getUptime() {
		return uptime;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	/**
	 * The score is text; callers needing a number must parse it, and null comes back when it was
	 * never set.
	 */
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
}

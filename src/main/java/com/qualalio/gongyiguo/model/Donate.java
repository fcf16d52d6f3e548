/*
 * Carries one donation entry as plain strings: the giver's customer id, name, long name and face,
 * the story id it belongs to, and its value, desc, total and uptime. Each getter returns its field
 * unchanged, so unset values come back as null rather than a default, unlike the defaulting
 * getters in Customer. Setters store whatever they are given, including null.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class Donate extends BaseModel {
	/**
	 * Key strings matching the field names below, e.g. COL_STORYID is "storyid" and COL_CUSTOMERID
	 * is "customerid".
	 */
	public static final String COL_ID = "id";
	public static final String COL_CUSTOMERID = "customerid";
	public static final String COL_NAME = "name";
	public static final String COL_LONGNAME = "longname";
	public static final String COL_FACE = "face";
	public static final String COL_STORYID = "storyid";
	public static final String COL_VALUE = "value";
	public static final String COL_DESC = "desc";
	public static final String COL_TOTAL = "total";
	public static final String COL_UPTIME = "uptime";
	
	public String id;
	public String customerid;
	public String name;
	public String longname;
	public String face;
	public String storyid;
	public String value;
	public String desc;
	public String total;
	public String uptime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getStoryId() {
		return storyid;
	}
	public void setStoryId(String storyid) {
		this.storyid = storyid;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getUptime() {
		return uptime;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	
}

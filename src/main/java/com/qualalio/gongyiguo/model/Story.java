/*
 * Holds one story record as public String fields, with a COL_ constant for each field's key and a
 * plain getter and setter per field. No method converts or checks a value, so numeric-looking
 * fields such as targetvalue, viewcount and remainday stay text, and callers must parse them.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class Story extends BaseModel {
	/**
	 * Each COL_ value spells the name of the matching field below, including its lowercase form,
	 * so a key and its field can be paired by name.
	 */
	public final static String COL_ID = "id";
	public final static String COL_STATUS = "status";
	public final static String COL_TYPEID = "typeid";
	public final static String COL_TITLE = "title";
	public final static String COL_TITLEIMAGE = "titleimage";
	public final static String COL_TARGETVALUE = "targetvalue";
	public final static String COL_CURRENTVALUE = "currentvalue";
	public final static String COL_MEMBER = "member";
	public final static String COL_MEMBERCOUNT = "membercount";
	public final static String COL_DESC = "desc";
	public final static String COL_NAME = "name";
	public final static String COL_LONGNAME = "longname";
	public final static String COL_ADDRESS = "address";
	public final static String COL_CUSTOMERID = "customerid";
	public final static String COL_BEGINTIME = "begintime";
	public final static String COL_UPTIME = "uptime";
	public final static String COL_VIEWCOUNT = "viewcount";
	public final static String COL_REMAINDAY = "remainday";

	/**
	 * All fields are public, so they can be set directly as well as through the setters. Nothing
	 * here gives a default, so an unset field reads as null.
	 */
	public String id;
	public String status;
	public String typeid;
	public String title;
	public String titleimage;
	public String targetvalue;
	public String currentvalue;
	public String member;
	public String membercount;
	public String desc;
	public String name;
	public String longname;
	public String address;
	public String customerid;
	public String begintime;
	public String uptime;
	public String viewcount;
	public String remainday;

	/**
	 * Accessor names use camel case (getBeginTime, getTitleImage), while the fields and COL_ keys
	 * stay all lowercase.
	 */
	public String getAddress() {
		return address;
	}

	public String getBeginTime() {
		return begintime;
	}

	public String getCurrentValue() {
		return currentvalue;
	}

	public String getCustomerId() {
		return customerid;
	}

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getLongName() {
		return longname;
	}

	public String getMember() {
		return member;
	}

	public String getMemberCount() {
		return membercount;
	}

	public String getName() {
		return name;
	}

	public String getRemainDay() {
		return remainday;
	}

	public String getStatus() {
		return status;
	}

	public String getTargetValue() {
		return targetvalue;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleImage() {
		return titleimage;
	}

	public String getTypeId() {
		return typeid;
	}

	public String getUptime() {
		return uptime;
	}

	public String getViewCount() {
		return viewcount;
	}

	/**
	 * Setters store the value as given, with no trimming, validation or null check.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setBeginTime(String begintime) {
		this.begintime = begintime;
	}

	public void setCurrentValue(String currentvalue) {
		this.currentvalue = currentvalue;
	}

	public void setCustomerId(String customerid) {
		this.customerid = customerid;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLongName(String longname) {
		this.longname = longname;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setMemberCount(String membercount) {
		this.membercount = membercount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemainDay(String remainday) {
		this.remainday = remainday;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTargetValue(String targetvalue) {
		this.targetvalue = targetvalue;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleImage(String titleimage) {
		this.titleimage = titleimage;
	}

	public void setTypeId(String typeid) {
		this.typeid = typeid;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setViewCount(String viewcount) {
		this.viewcount = viewcount;
	}
}

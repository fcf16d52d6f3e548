package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * A banner ("show") entry; the fields follow the columns of db/ShowSqlite. type is "subject",
 * "study" or "member", and target is the id of that item.
 */
public class Show extends BaseModel {

	public String id;
	public String position;
	public String author;
	public String type;
	public String target;
	public String state;
	public String title;
	public String image;
	public String url;
	public String value;
	public String lang;
	public String city;
	public String downtime;
	public String uptime;

	public Show() {
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}
}

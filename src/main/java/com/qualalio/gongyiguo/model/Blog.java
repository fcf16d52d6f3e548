/*
 * A plain holder for one blog post's strings, with a getter and setter per field and no checks or
 * conversions; fields are public, so direct writes and setters are the same.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * A blog post; the fields follow the columns of db/BlogDao.
 */
public class Blog extends BaseModel {

	public String id;
	public String face;
	public String content;
	public String comment;
	public String author;
	public String uptime;

	/**
	 * Every field starts null until set.
	 */
	public Blog() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}

package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * A notice from the server or a push. type is a decimal: 0 ad, 1 story, 2 activity, 3 study,
 * 4 user, 5 subject, and adid is the id of that target. status is "1" unread, "0" read; 127 asks
 * the poller to remember the id. target is kept in memory only (NoticeDao has no column).
 */
public class Notice extends BaseModel {

	public String id;
	public String title;
	public String message;
	public String type;
	public String adid;
	public String author;
	public String name;
	public String face;
	public String image;
	public String status;
	public String lang;
	public String level;
	public String uptime;
	public String target;

	public Notice() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdId() {
		return adid;
	}

	public void setAdId(String adid) {
		this.adid = adid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public String toString() {
		return "id=" + id + " title=" + title + " message=" + message + " type=" + type
				+ " adid=" + adid + " author=" + author + " status=" + status
				+ " lang=" + lang + " uptime=" + uptime;
	}
}

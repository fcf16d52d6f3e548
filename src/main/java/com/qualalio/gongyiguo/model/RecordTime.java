/*
 * Holds one practice-time row as strings; nothing here checks the date format or parses the time,
 * and fields are public besides their getters and setters.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * Practice time of one author on one date: date is yyyy-MM-dd and time is in seconds.
 */
public class RecordTime extends BaseModel {

	public String id;
	public String author;
	public String date;
	public String time;

	public RecordTime() {
	}

	/**
	 * author is taken from customer.getId(), so customer must not be null; id stays null until
	 * set.
	 */
	public RecordTime(Customer customer, String date, String time) {
		this.author = customer.getId();
		this.date = date;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

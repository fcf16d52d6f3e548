package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * A face image offered by the server: its id and its URL.
 */
public class Image extends BaseModel {

	public String id;
	public String url;

	public Image() {
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}

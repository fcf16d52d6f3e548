package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

/**
 * One row of a local settings list, built from a "tag,name,value" entry. It is not server data.
 */
public class Config extends BaseModel {

	public String tag;
	public String name;
	public String value;

	public Config() {
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

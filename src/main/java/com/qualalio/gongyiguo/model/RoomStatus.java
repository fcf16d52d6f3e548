/*
 * Holds a room's state and notice text as plain strings; toString prints both, showing "null" for
 * unset ones.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class RoomStatus extends BaseModel {
	public String state;
	public String notice;
	
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	@Override
	public String toString() {
		return "RoomStatus={ " 
			+ " state:" + state 
			+ " notice:" + notice + "}";
	}
}

/*
 * Plain data holder for one ad-show record: eight string fields, each with a getter and a setter
 * and a COL_ constant naming it, so column names and field names match one to one. Nothing is
 * validated or converted, and every value, including the up and down times, is kept exactly as
 * given.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class AdShow extends BaseModel {

    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_VALUE = "value";
    public static final String COL_UPTIME = "uptime";
    public static final String COL_DOWNTIME = "downtime";
    public static final String COL_ORIENTATION = "orientation";
    public static final String COL_URL = "url";
    public static final String COL_STATE = "state";

    public String id;

    public String title;

    public String value;

    public String url;

    public String uptime;

    public String downtime;

    public String orientation;

    public String state;

    public AdShow() {

    }

    public String getDownTime() {
        return downtime;
    }

    public String getId() {
        return id;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getUptime() {
        return uptime;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    /**
     * Named setAdState, but it writes the same state field that getState returns and COL_STATE
     * names.
     */
    public void setAdState(String state) {
        this.state = state;
    }

    /**
     * Pairs with getDownTime; the field itself is the all-lower-case downtime, matching
     * COL_DOWNTIME.
     */
    public void setDownTime(String downTime) {
        this.downtime = downTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

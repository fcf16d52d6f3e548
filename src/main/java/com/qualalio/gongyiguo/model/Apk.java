/*
 * Holds one app entry as sixteen public string fields, each named by a matching COL_ constant,
 * with getters and setters that read and write them directly. Beyond plain access, it derives a
 * main-image path from the thumbnail path and builds a one-line text form for logging. A set of
 * int STATE_ constants names install states, while the state field itself is a String.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class Apk extends BaseModel {


    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_VALUE = "value";
    public static final String COL_COMMENT = "comment";
    public static final String COL_APPFILE = "appfile";
    public static final String COL_APPURL = "appurl";
    public static final String COL_APPID = "appid";
    public static final String COL_APPNAME = "appname";
    public static final String COL_TIME = "time";
    public static final String COL_MEMBERCOUNT = "membercount";
    public static final String COL_IMAGE = "image";
    public static final String COL_STATE = "state";
    public static final String COL_DESC = "desc";
    public static final String COL_TYPEID = "typeid";
    public static final String COL_LANG = "lang";
	public static final String COL_COMPANY = "company";

    /**
     * STATE_REMOVED and STATE_INIT share the value 0, so a stored 0 cannot tell the two apart; no
     * constant uses 5.
     */
    public static final int STATE_REMOVED = 0;
    public static final int STATE_INIT = 0;
    public static final int STATE_CHECKED = 1;
    public static final int STATE_INSTALLED = 2;
    public static final int STATE_NEEDUPDATE = 3;
    public static final int STATE_UPDATING = 4;
    public static final int STATE_INSTALLING = 6;
    public static final int STATE_REMOVING = 7;

    public String id;

    public String title;

    public String value;

    public String comment;

    public String appid;

    public String appfile;

    public String appurl;

    public String appname;

    public String time;

    public String desc;

    public String membercount;

    /**
     * Stored as text, so comparing it with the int STATE_ constants needs a parse, e.g. "2" parsed
     * gives STATE_INSTALLED.
     */
    public String state;

    public String typeid;

    public String image;
    
	public String lang;
	
	public String company;

    public Apk() {
    }

    public String getAppFile() {
        return appfile;
    }

    public String getAppId() {
        return appid;
    }

    public String getAppName() {
        return appname;
    }

    public String getAppUrl() {
        return appurl;
    }

    public String getComment() {
        return comment;
    }
    
    public String getCompany() {
        return company;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLang() {
        return lang;
    }
    /**
     * Swaps every occurrence of "thumb" in the image path for "main", e.g. "img/thumb/a.jpg"
     * becomes "img/main/a.jpg"; a path without "thumb" comes back unchanged and a null image gives
     * null.
     */
    public String getMainImage() {
        if (image != null)  {
            return image.replace("thumb", "main");
        } else
            return null;
    }
    
    public String getMemberCount() {
        return membercount;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeId() {
        return typeid;
    }

    public String getValue() {
        return value;
    }

    public void setAppFile(String appfile) {
        this.appfile = appfile;
    }

    public void setAppId(String appid) {
        this.appid = appid;
    }

    public void setAppName(String appname) {
        this.appname = appname;
    }

    public void setAppUrl(String appurl) {
        this.appurl = appurl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompany(String company) {
        this.company = company;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMemberCount(String memberCount) {
        this.membercount = memberCount;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(String typeId) {
        this.typeid = typeId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    
    /**
     * Joins nine fields as space-separated name=value pairs, e.g. "id=5 typeid=null ...", with
     * null fields printed as "null"; comment, appfile, appurl, membercount, image, lang and
     * company are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id);
        sb.append(" typeid=").append(typeid);
        sb.append(" title=").append(title);
        sb.append(" appid=").append(appid);
        sb.append(" appname=").append(appname);
        sb.append(" state=").append(state);
        sb.append(" value=").append(value);
        sb.append(" time=").append(time);
        sb.append(" desc=").append(desc);

        return sb.toString();
    }

}

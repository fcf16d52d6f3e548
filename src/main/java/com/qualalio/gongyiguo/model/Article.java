/*
 * Data holder for one article as ten public string fields, each with a COL_ constant of the same
 * name, read and written through plain getters and setters. The author's name is kept in the field
 * "name" but is reached only through getAuthor and setAuthor. No value is validated or converted,
 * and the uptime stays a string.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class Article extends BaseModel{ 
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_CONTENT = "content";
	public static final String COL_NAME = "name";
    public static final String COL_COMMENT = "comment";
    public static final String COL_CUSTOMERID = "customerid";
    public static final String COL_FACE = "face";
    public static final String COL_IMAGE = "image";
    public static final String COL_LONGNAME = "longname";
    public static final String COL_UPTIME = "uptime";
	
    public String content;

    public String title;

    public String uptime;
    
    public String id;

    public String face;

    public String image;

    public String longname;

    public String comment;
    
    public String customerid;
    
    public String name;
    

    public Article()  {
        
    }

    /**
     * Returns name, the field COL_NAME refers to; there is no getName, so code reading the name
     * column goes through this method.
     */
    public String getAuthor() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getCustomerId() {
        return customerid;
    }

    public String getFace() {
        return face;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLongName() {
        return longname;
    }
    public String getTitle() {
        return title;
    }

    public String getUptime() {
        return uptime;
    }

    public void setAuthor(String author) {
        this.name = author;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomerId(String customerId) {
        this.customerid = customerId;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Unlike the other setters, it returns the value just stored so a call can be used inline,
     * e.g. setLongName("x") evaluates to "x".
     */
    public String setLongName(String longName) {
        this.longname = longName;
        return this.longname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUptime(String uptime) {
        this.uptime=uptime;
    }
}

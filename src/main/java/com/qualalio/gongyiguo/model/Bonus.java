/*
 * Holds one bonus record as five string fields: its own id, a customer id, an ad-show id, a value
 * and an uptime. Each field is named by a COL_ constant and reached through a getter and setter.
 * The value is kept as text, so any arithmetic on it needs the caller to parse it first.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;

public class Bonus extends BaseModel {
    public static final String COL_ID = "id";
    public static final String COL_CUSTOMERID = "customerid";
    public static final String COL_ADSHOWID = "adshowid";
    public static final String COL_VALUE = "value";
    public static final String COL_UPTIME = "uptime";

    public String id;

    public String customerid;

    public String adshowid;

    public String value;

    public String uptime;

    public Bonus() {
    }

    public String getAdShowId() {
        return adshowid;
    }

    public String getCustomerId() {
        return customerid;
    }

    public String getId() {
        return id;
    }

    public String getUptime() {
        return uptime;
    }

    public String getValue() {
        return value;
    }

    /**
     * The camel-case parameter is stored in the lower-case field adshowid that COL_ADSHOWID names.
     */
    public void setAdShowId(String adShowId) {
        this.adshowid = adShowId;
    }

    public void setCustomerId(String customerId) {
        this.customerid = customerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUptime(String upTime) {
        this.uptime = upTime;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

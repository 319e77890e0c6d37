/*
 * Carries an SMS body and its date as a long, alongside the fields it inherits from BaseModel.
 */
package com.jallaren.antivirus.antiharass.model;

/**
 * A Model of SMS
 */
public class SystemSms extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String body;

    private long date;

    public String getBody() {
        return body;
    }

    public long getDate() {
        return date;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // name, address and type are inherited BaseModel fields, read through this.
        return "SystemSms [name=" + this.name + ", address=" + this.address + ", body=" + body + ", type=" + this.type + ", date=" + date + "]";
    }

}

package com.jallaren.antivirus.antiharass.model;

import java.io.Serializable;

/**
 * What every call, SMS and list record has: the contact name (null when unknown), the phone
 * number or sender address, and a kind whose meaning depends on the record.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;
    protected String address;
    protected int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

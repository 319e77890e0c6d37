package com.jallaren.antivirus.antiharass.model;

import java.io.Serializable;

/**
 * One row of the black/white list table: its row id, the list it is on (type: 1 black, 0 white),
 * the number as entered and an optional name.
 */
public class BlackWhiteEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    protected long id;
    protected int type;
    protected String number;
    protected String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** The same field as setNumber. */
    public void setPhoneNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

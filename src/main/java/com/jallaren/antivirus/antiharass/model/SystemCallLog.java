package com.jallaren.antivirus.antiharass.model;

/**
 * One row of the phone's call log: address is the number, name the cached contact name, type the
 * CallLog.Calls type (incoming, outgoing, missed, ...).
 */
public class SystemCallLog extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}

package com.jallaren.antivirus.antiharass.model;

/**
 * One row of the phone's call log: address is the number, name the cached contact name, type the
 * CallLog.Calls type (incoming, outgoing, missed, ...).
 */
public class SystemCallLog extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long id;
    private long date;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

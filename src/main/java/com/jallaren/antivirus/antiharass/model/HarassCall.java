package com.jallaren.antivirus.antiharass.model;

/**
 * A received call offered for reporting as harassment. date (epoch milliseconds) and duration
 * (seconds) are kept as the decimal strings the call log gives.
 */
public class HarassCall extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long id;
    public String phoneNumber;
    public String date;
    public String duration;

    /** The call's row id in the phone's call log. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

package com.jallaren.antivirus.antiharass.model;

/**
 * An intercepted call as stored in nq_calllog. reason says why it was intercepted, contactId is
 * the matching contact or AntiharassController.getDefaultContactId() for a stranger.
 */
public class InterceptRecord extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long id;
    private String date;
    private long duration;
    private int reason;
    private long contactId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return address;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.address = phoneNumber;
    }

    /** Epoch milliseconds as a decimal string. */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}

package com.jallaren.antivirus.net.contactservice.response;

import android.content.ContentValues;

/**
 * Reads a 903 response to one uploaded packet: whether the server stored this packet
 * (ThisTimeStatus) and whether the whole file has arrived (TotalStatus), each "Y" or "N".
 */
public class UploadInfoHandler extends ValuesHandler {
    public UploadInfoHandler() {
        super(new ContentValues(), "ThisTimeStatus", "TotalStatus");
    }

    public boolean getThisTimeStatus() {
        return "Y".equalsIgnoreCase(getContent().getAsString("ThisTimeStatus"));
    }

    public boolean getTotalStatus() {
        return "Y".equalsIgnoreCase(getContent().getAsString("TotalStatus"));
    }
}

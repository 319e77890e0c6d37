package com.jallaren.antivirus.dimensionalcode;

import android.content.Context;

/**
 * One row of the scan history.
 */
public class ScanRecord {
    public long scanTime;
    /** 1 a link, 0 text. */
    public int scanType;
    public String scanText;
    public int status;

    public ScanRecord(Context context) {
    }
}

package com.jallaren.antivirus.dimensionalcode;

import android.content.Context;

/**
 * A scanned link and the state of its check (ReceiverCallback.STATUS_PENDING until checked, 2 when
 * the check failed).
 */
public class ScanResultItem {
    public String text;
    public int status;
    public long scanTime;

    public ScanResultItem(Context context) {
    }
}

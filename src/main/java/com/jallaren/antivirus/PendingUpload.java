package com.jallaren.antivirus;

import android.text.TextUtils;

import com.jallaren.antivirus.util.NQSPFManager;

/**
 * The error report waiting to go to the server: its id is kept under Pref_error_report_id.
 */
public class PendingUpload {

    /** The waiting report's id; null when none waits. */
    public static String getPendingId() {
        String id = NQSPFManager.getInstance(CrashApplication.getInstance()).jallarenPrefs
                .getString(NQSPFManager.EnumJallaRen.Pref_error_report_id, "");
        return TextUtils.isEmpty(id) ? null : id;
    }
}

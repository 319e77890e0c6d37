package com.jallaren.e;

import android.content.Context;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.util.NQSPFManager;

/**
 * Hands a waiting error report (see PendingUpload) on to the app server's log upload
 * (AppProtocolClient.uploadLogs). That protocol has no element for a report, so the server only
 * hears that the phone connected.
 */
public class UploadHelper {

    /** Uploads once: the id stops waiting when it is handed on. */
    public static void upload(String id) {
        Context context = CrashApplication.getInstance();
        NQSPFManager.getInstance(context).jallarenPrefs.putString(NQSPFManager.EnumJallaRen.Pref_error_report_id, "");
        AppProtocolClient.uploadLogs(null, context);
    }
}

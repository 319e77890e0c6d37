package com.jallaren.antivirus;

import android.content.Context;

import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.scan.WhiteListManager;

/**
 * Whether the phone counts as safe for the older home's status icon.
 */
class SecurityStatus {
    private static SecurityStatus instance;
    private final Context context;

    private SecurityStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized SecurityStatus getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityStatus(context);
        }
        return instance;
    }

    /** Safe while no detection is left untreated and fewer than limit suggestions are open. */
    boolean isSafe(int limit) {
        return WhiteListManager.getDetections(context).isEmpty()
                && AppInfoUtil.getSuggestionCount(context) < limit;
    }
}

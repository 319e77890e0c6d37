/*
 * Each method forwards its arguments unchanged to one CardUtils method and returns its result; no
 * state is held here, so both sets of screens share one log and one count.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The names the new contact screens use for {@link CardUtils}.
 */
public class ContactUtils {
    public static void saveState(int type, String path) {
        CardUtils.recordLog(type, path);
    }

    /**
     * Despite its name, this returns the full path of the staged server backup file, or "" when
     * the app's files are not available.
     */
    public static String createBackupName(Context context) {
        return CardUtils.getBackupPrefix(context);
    }

    public static int getContactCount(Context context) {
        return CardUtils.getContactCount(context);
    }

    public static String getCurrentTime() {
        return CardUtils.getCurrentTime();
    }

    public static boolean isIntentAvailable(Intent intent, PackageManager packageManager) {
        return CardUtils.isIntentAvailable(intent, packageManager);
    }
}

package com.jallaren.antivirus.contact;

import android.content.Context;

/**
 * The name the contacts main screen uses for {@link CardUtils#findBackupFile}.
 */
public class ContactUtil {
    public static String getCardBackupPath(Context context) {
        return CardUtils.findBackupFile(context);
    }
}

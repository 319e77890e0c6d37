/*
 * Counts app launches in the jallarenPrefs store: each call adds one to launch_count, starting
 * from 0, unless the havepush_secret flag is set.
 */
package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

public abstract class LaunchCounter {
    public static void countLaunch(Context context) {
        SharedPrefs prefs = NQSPFManager.getInstance(context).jallarenPrefs;
        if (!prefs.readBooleanOrDefault(EnumJallaRen.havepush_secret, Boolean.FALSE)) {
            EnumJallaRen enumJallaRen = EnumJallaRen.launch_count;
            prefs.writeLong(enumJallaRen, prefs.readLongOrDefault(enumJallaRen, 0L) + 1L);
        }
    }
}

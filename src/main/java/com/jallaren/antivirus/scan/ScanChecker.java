package com.jallaren.antivirus.scan;

import android.content.Context;

import com.jallaren.antivirus.util.PrefStorage;
import com.jallaren.time.DateUtils;

/**
 * Whether the phone is due a scan: never scanned, or the last scan is three days or more away
 * (either way, so a clock set back counts too).
 */
public class ScanChecker {
    public static boolean needsScan(Context context) {
        long lastScanTime = PrefStorage.getLastScanTime(context);
        return lastScanTime == 0 || Math.abs(DateUtils.daysFromNow(lastScanTime)) >= 3;
    }
}

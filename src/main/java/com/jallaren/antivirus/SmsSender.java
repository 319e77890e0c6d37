/*
 * Static pass-throughs to SmsMonitor under this package's name; both calls go straight to
 * SmsMonitor's own statics.
 */
package com.jallaren.antivirus;

import android.content.Context;

import com.jallaren.telephony.sms.SmsMonitor;

/**
 * SmsMonitor under the name this package uses.
 */
public final class SmsSender {
    /**
     * There are no instances; only the static methods are used.
     */
    private SmsSender() {
    }

    public static SmsMonitor getInstance(Context context) {
        return SmsMonitor.getInstance(context);
    }

    public static boolean sendSms(Context context, String text, Boolean saveToSent, String number) {
        // Arguments, including the boxed saveToSent, are passed on unchanged, and SmsMonitor's
        // result is returned as it is.
        return SmsMonitor.sendSms(context, text, saveToSent, number);
    }
}

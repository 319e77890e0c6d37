package com.jallaren.antivirus.antiharass.controler;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.SMSFilter;
import com.jallaren.antivirus.common.AppInfoUtil;

/**
 * Tells spam SMS from the rest with the native filter behind com.jallaren.SMSFilter
 * (libSMSFilter.so). The library is not part of this tree: where it cannot be loaded, no message
 * counts as spam.
 */
public class SpamSmsController {

    private static SpamSmsController instance;

    private final boolean filterLoaded;

    private SpamSmsController() {
        boolean loaded;
        try {
            // Touching SMSFilter runs its static block, which tries to load the library.
            synchronized (SMSFilter.lock) {
                loaded = AppInfoUtil.isSupported();
            }
        } catch (LinkageError e) {
            loaded = false;
        }
        filterLoaded = loaded;
    }

    public static synchronized SpamSmsController getInstance(Context context) {
        if (instance == null) {
            instance = new SpamSmsController();
        }
        return instance;
    }

    /**
     * Whether the filter classes the message as spam (a type other than 0). An empty body is
     * never spam.
     */
    public boolean isSpamSms(String address, String body) {
        if (!filterLoaded || TextUtils.isEmpty(body)) {
            return false;
        }
        try {
            synchronized (SMSFilter.lock) {
                return SMSFilter.getSMSType(SMSFilter.toAsciiBytes(address),
                        SMSFilter.toUnicodeBytes(body)) != 0;
            }
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}

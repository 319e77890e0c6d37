package com.jallaren.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The form under which two spellings of one phone number compare equal.
 */
public final class PhoneNumbers {

    private PhoneNumbers() {
    }

    /**
     * Drops separators (spaces, dashes, brackets, dots) and keeps the digits and a leading '+'.
     * A number that reads as a full number of the default locale's country is then given in
     * E.164 form, so "138 0013 8000" and "+86 138-0013-8000" both give "+8613800138000" in
     * China; short codes stay in their stripped form. A sender with letters in it ("WAPPUSH", a
     * company name) is not a number and is only trimmed. Null gives "".
     */
    public static String normalize(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String trimmed = number.trim();
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isLetter(c)) {
                return trimmed;
            }
            if ((c >= '0' && c <= '9') || (c == '+' && digits.length() == 0)) {
                digits.append(c);
            }
        }
        String stripped = digits.toString();
        if (stripped.length() == 0) {
            return trimmed;
        }
        String e164 = PhoneNumberUtils.formatNumberToE164(stripped, Locale.getDefault().getCountry());
        return TextUtils.isEmpty(e164) ? stripped : e164;
    }
}

/*
 * Trims text, turning null or empty input into an empty string.
 */
package com.jallaren.antivirus.util;

import android.text.TextUtils;

public abstract class TextTrimmer {
    public static String trimOrEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text.trim();
    }
}

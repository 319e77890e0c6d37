/*
 * Wraps HashUtils.fileHash and returns the hash in uppercase; an empty or null hash is returned
 * unchanged.
 */
package com.cyroza.engine.cloud;

import android.text.TextUtils;

import com.cyroza.engine.util.crypto.HashUtils;

import java.util.Locale;

public final class HashUtil {

    /**
     * 将文件的hash转化成大写
     */
    public static String hashToUpperCase(final String filename) {
        String hfm = HashUtils.fileHash(filename);
        if (!TextUtils.isEmpty(hfm)) {
            hfm = hfm.toUpperCase(Locale.US);
        }
        return hfm;
    }
}

/*
 * Stand-in for the Boku carrier-billing SDK's string helper, which can't be had.
 */
package com.garsafen.mobile.android;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

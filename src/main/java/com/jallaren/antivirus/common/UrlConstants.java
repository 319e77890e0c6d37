package com.jallaren.antivirus.common;

/**
 * Web pages the account screens open.
 */
public class UrlConstants {
    /** The reset-password page; the caller appends the language, "zh_cn" or "en_us". */
    public static String helpUrl = "http://www.vendor.example/uc/goResetPassAndroid.html?l=";
    /** The feedback page of the vendor's site; the caller appends CommonMethod.getClientParams. */
    public static String BASE_URL = "http://www.vendor.example/feedback.html";
}

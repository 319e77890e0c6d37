package com.jallaren.antivirus.util;

/**
 * Connection-service logging; hands on to {@link LogUtils}, which writes only while debug output
 * is on.
 */
public abstract class FileLogger {

    public static void write(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }
}

/*
 * Stand-in for Google Analytics' Logger (com.google.android.gms.analytics, Play services, which
 * can't be had). a(int) is setLogLevel.
 */
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    /** setLogLevel */
    public void a(int level) {
        logLevel = level;
    }
}

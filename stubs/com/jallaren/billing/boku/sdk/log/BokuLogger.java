/*
 * Stand-in for the Boku billing SDK's logger, which can't be had: hands on to android.util.Log under the class's
 * name.
 */
package com.jallaren.billing.boku.sdk.log;

import android.util.Log;

public class BokuLogger {
    private final String tag;

    private BokuLogger(String tag) {
        this.tag = tag;
    }

    public static BokuLogger getLogger(Class<?> c) {
        return new BokuLogger(c.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message, Throwable e) {
        Log.e(tag, message, e);
    }
}

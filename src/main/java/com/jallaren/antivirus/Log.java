package com.jallaren.antivirus;

/**
 * The network layer's debug log, handed on to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}

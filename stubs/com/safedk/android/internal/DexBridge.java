/*
 * Stand-in for SafeDK's com.safedk.android.internal.DexBridge (instrumentation hooks injected by
 * the SafeDK build plugin, which can't be had). The app only calls the Application hook, and
 * there is nothing to set up without the SDK.
 */
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context application) {
    }
}

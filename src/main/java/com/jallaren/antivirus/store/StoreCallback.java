package com.jallaren.antivirus.store;

import android.content.Context;

/**
 * MainService tells the store here that a package was removed. The program names no work for the
 * store on a removal, so this holds none.
 */
public abstract class StoreCallback {
    public static void onPackageRemoved(String packageName, Context context) {
    }
}

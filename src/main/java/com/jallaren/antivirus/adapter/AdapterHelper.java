package com.jallaren.antivirus.adapter;

import android.content.Context;

/**
 * MainService calls init as it starts, on ARM devices only (those that take the operator's
 * in-app payment). The program names no work for that call, so it holds none.
 */
public abstract class AdapterHelper {
    public static void init(Context context) {
    }
}

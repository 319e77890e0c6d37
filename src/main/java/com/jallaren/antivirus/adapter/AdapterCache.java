package com.jallaren.antivirus.adapter;

import android.content.Context;

/**
 * MainService calls this as it starts ("init adapter cache"). The program names no work for it
 * beyond that call, so it holds none.
 */
public abstract class AdapterCache {
    public static void init(Context context) {
    }
}

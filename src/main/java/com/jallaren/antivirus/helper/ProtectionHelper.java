package com.jallaren.antivirus.helper;

import android.content.Context;

/**
 * MainService makes one as it starts and starts it on its command 30, which nothing in the
 * program sends. The program names no work for it beyond these calls, so it holds none.
 */
public class ProtectionHelper {
    public ProtectionHelper(Context context) {
    }

    public void start(Context context) {
    }
}

package com.melrelix.insurance.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * The intro screen's handler on the main thread; nothing posts messages to it.
 */
class StartActivityHandler extends Handler {
    StartActivityHandler(StartActivity activity) {
        super(Looper.getMainLooper());
    }
}

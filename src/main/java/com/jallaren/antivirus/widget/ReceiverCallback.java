package com.jallaren.antivirus.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler AvWidget holds; nothing in the program posts to it, so it handles no message.
 */
class ReceiverCallback extends Handler {
    ReceiverCallback(AvWidget widget) {
        super(Looper.getMainLooper());
    }
}

package com.jallaren.antivirus.services;

import android.content.Context;

/**
 * Started as MainService starts and stopped as it ends. The service's monitors (the real-time
 * package monitor, the store install and download monitors, the app-use watcher) are all started
 * by the service itself; the program names no work for this one beyond these calls, so it holds
 * none.
 */
class MonitorHelper {
    MonitorHelper(Context context) {
    }

    void start() {
    }

    void stop() {
    }
}

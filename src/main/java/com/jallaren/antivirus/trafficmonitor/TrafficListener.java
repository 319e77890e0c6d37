package com.jallaren.antivirus.trafficmonitor;

import android.app.Dialog;

/**
 * Hears that a traffic setting dialog was confirmed; params carry what it saved.
 */
public interface TrafficListener {
    void onDialogAction(Dialog dialog, Object... params);
}

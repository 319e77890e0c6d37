package com.jallaren.antivirus.trafficmonitor;

import android.app.Dialog;

/**
 * Hears how a traffic dialog ended: id says which result it is, params carry its values.
 */
public interface DialogCallback {
    void onDialogResult(int id, Dialog dialog, Object... params);
}

package com.jallaren.antivirus.ui.dialog;

/**
 * What a screen hears back from its waiting dialog.
 */
public interface RespListener {

    void onRespCancel();

    void onRespConfirm();
}

package com.jallaren.antivirus.dimensionalcode;

/**
 * Hears how the check of a scanned link ended.
 */
public interface ScanListener {
    void onScanCompleted(String msg, int errorCode, String desc);

    /** errorCode is ReceiverCallback.ERROR_INVALID_DATA or ERROR_NETWORK. */
    void onScanError(String msg, int errorCode);
}

package com.jallaren.antivirus.contact;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.common.ProgressTextDialog;

/**
 * A contacts backup to filePath: the vCard export on its own thread, reporting what 12 with arg1
 * 30 (done, arg2 the count), 25 (cancelled) or 34 (failed, obj the reason).
 */
public class BackupTask {
    private final VCardExportThread exportThread;

    public BackupTask(String filePath, Context context, Handler handler, ProgressTextDialog dialog) {
        exportThread = new VCardExportThread(filePath, context, handler, dialog);
    }

    public void start() {
        exportThread.start();
    }

    public void cancel() {
        exportThread.cancel();
    }

    /**
     * Stops the export as a cancel does, when the screen goes away.
     */
    public void stop() {
        cancel();
    }
}

package com.jallaren.antivirus.contact;

import java.io.File;

/**
 * Starts the restore of CardRestoreDoing from the chosen vCard file, reporting through the
 * screen's progress dialog.
 */
class CardRestoreStartRunnable implements Runnable {
    private final CardRestoreDoing activity;
    private final File vcfFile;

    CardRestoreStartRunnable(CardRestoreDoing activity, File vcfFile) {
        this.activity = activity;
        this.vcfFile = vcfFile;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.restoreTask = new RestoreTask(vcfFile.getPath(), activity,
                activity.progressHelper.getHandler(), null);
        activity.progressHelper.show();
        activity.restoreTask.start();
    }
}

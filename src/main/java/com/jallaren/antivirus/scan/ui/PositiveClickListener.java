package com.jallaren.antivirus.scan.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ScanItem;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

/**
 * The batch dialog's handle button: asks the system to uninstall each infected app, then deletes
 * the infected files on a thread behind a progress dialog and closes the screen.
 */
class PositiveClickListener implements View.OnClickListener {
    private final BatchProcessingVirusDialog activity;

    PositiveClickListener(BatchProcessingVirusDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ArrayList<ScanItem> files = new ArrayList<ScanItem>();
        for (Object o : activity.scanItems) {
            ScanItem item = (ScanItem) o;
            if (item.type == 2) {
                ScanCommon.uninstallPackage(item.packageName, activity, activity);
            } else if (item.type == 1) {
                files.add(item);
            }
        }
        activity.progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.batch_virus_processing), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ScanItem item : files) {
                    ScanCommon.deleteFile(item.path, activity);
                }
                activity.dialogHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}

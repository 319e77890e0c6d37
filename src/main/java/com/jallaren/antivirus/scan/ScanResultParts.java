package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jallaren.antivirus.scan.ui.ScanMainActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The handler and listeners of the old scan result screen (ScanResult).
 */
class ScanResultHandler extends Handler {

    ScanResultHandler(ScanResult activity) {
        super(Looper.getMainLooper());
    }
}

/** The top bar leaves the screen as the back key does. */
class BackClickListener implements View.OnClickListener {
    private final ScanResult activity;

    BackClickListener(ScanResult activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit();
    }
}

/**
 * The remove button: every ticked row still there is dealt with; an app is uninstalled (a local
 * virus by its package's level, a cloud-rated app by its own), a file deleted. Deleted files show
 * at once; uninstalled apps when the screen resumes.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final ScanResult activity;

    EmptyViewClickListener(ScanResult activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean fileDeleted = false;
        for (int i = 0; i < activity.mItems.size(); ++i) {
            ScanItem it = (ScanItem) activity.mItems.get(i);
            if (!it.selected || it.deleted) {
                continue;
            }
            if (it.type == 1) {
                if (it.localVirus) {
                    ScanResult.removeVirus(it.packageName, activity);
                } else {
                    ScanResult.uninstallApp(it.level, it.packageName, activity);
                }
            } else {
                ScanResult.deleteVirusFile(it.filePath);
                fileDeleted = true;
            }
        }
        if (fileDeleted) {
            activity.refreshItems();
        }
    }
}

/** The outdated-database hint opens the scan screen, where the database is updated. */
class VirusListClickListener implements View.OnClickListener {
    private final ScanResult activity;

    VirusListClickListener(ScanResult activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ScanMainActivity.class));
    }
}

/** Leaving with threats left: offers the removed ones for sharing, then closes. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ScanResult activity;
    private final ArrayList<String> virusNameList;

    DeleteConfirmListener(ScanResult activity, ArrayList<String> virusNameList) {
        this.activity = activity;
        this.virusNameList = virusNameList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (virusNameList.size() > 0) {
            activity.showVirusList(virusNameList);
        }
        activity.finish();
    }
}

class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final ScanResult activity;

    ExitConfirmListener(ScanResult activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

class ExitCancelListener implements DialogInterface.OnClickListener {

    ExitCancelListener(ScanResult activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/** Rows of a band by name, in the order of the screen's language. */
class ItemComparator implements Comparator<Object> {
    private final Collator collator;

    ItemComparator(ScanResult activity) {
        collator = Collator.getInstance(activity.getResources().getConfiguration().getLocales().get(0));
    }

    @Override
    public int compare(Object a, Object b) {
        return collator.compare(ScanResultAdapter.nameOf((ScanItem) a),
                ScanResultAdapter.nameOf((ScanItem) b));
    }
}

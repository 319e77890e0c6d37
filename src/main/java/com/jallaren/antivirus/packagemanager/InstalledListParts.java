package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.ui.ActionMenu;
import com.melrelix.antivirus20.R;

/*
 * The receivers, menu listeners and scan helpers of PackageInstalledActivity.
 */

/** Cancelling the loading dialog drops the list load or cloud scan under way. */
class LoadCancelListener implements DialogInterface.OnCancelListener {
    private final PackageInstalledActivity activity;

    LoadCancelListener(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.scanCancelled = true;
    }
}

/** A removed package or a refresh request reloads the list. */
class PackageChangeReceiver extends BroadcastReceiver {
    private final PackageInstalledActivity activity;

    PackageChangeReceiver(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.installedAdapter.clear();
        new InstalledLoadTask(activity).execute();
    }
}

/** New information about one package redraws the rows. */
class UpdateInfoReceiver extends BroadcastReceiver {
    private final PackageInstalledActivity activity;

    UpdateInfoReceiver(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.installedAdapter.notifyDataSetChanged();
    }
}

/** The "uninstall" entry of a row's menu. */
class UninstallMenuListener implements View.OnClickListener {
    private final PackageInstalledActivity activity;

    UninstallMenuListener(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.uninstallCurrent();
    }
}

/** The "more" entry of a row's menu opens the app's details. */
class MoreMenuListener implements View.OnClickListener {
    private final PackageInstalledActivity activity;

    MoreMenuListener(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onListItemClick(activity.getListView(), activity.anchorView, activity.selectedPosition,
                activity.selectedPosition);
    }
}

/** Any entry chosen closes the row's menu. */
class InstalledMenuItemListener implements ActionMenu.MenuListener {
    private final PackageInstalledActivity activity;

    InstalledMenuItemListener(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        activity.popupMenu.dismiss();
    }
}

/** Gathers the apps' certificates and starts the cloud scan off the UI thread. */
class ScanPrepareThread extends Thread {
    private final PackageInstalledActivity activity;

    ScanPrepareThread(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scanPackages();
    }
}

/**
 * The end of a cloud scan: 1 a finished scan redraws the list, 0 a failed one says the server could
 * not be reached. Either closes the loading dialog.
 */
class ScanResultHandler extends Handler {
    private final PackageInstalledActivity activity;

    ScanResultHandler(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.cancelableDialog.isShowing()) {
            activity.cancelableDialog.dismiss();
        }
        if (msg.what == 1) {
            activity.installedAdapter.notifyDataSetChanged();
        } else if (msg.what == 0) {
            Toast.makeText(activity, R.string.connect_server_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;

import com.jallaren.antivirus.ui.ActionMenu;

import java.util.ArrayList;

/*
 * The scan, receiver and menu listeners of PackageSDActivity, the list of apps installed on the SD
 * card.
 */

/** Finds the installed apps that live on external storage. */
class SdScanTask extends AsyncTask<Void, Void, ArrayList<SdAppItem>> {
    private final PackageSDActivity activity;

    SdScanTask(PackageSDActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
    }

    @Override
    protected ArrayList<SdAppItem> doInBackground(Void... params) {
        ArrayList<SdAppItem> apps = new ArrayList<SdAppItem>();
        PackageManager pm = activity.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                apps.add(new SdAppItem(app.loadLabel(pm).toString(), app.packageName, app.sourceDir));
            }
        }
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<SdAppItem> apps) {
        activity.items.clear();
        activity.items.addAll(apps);
        activity.adapter.notifyDataSetChanged();
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}

/** Storage mounted or removed: the list is scanned again. */
class MediaStateReceiver extends BroadcastReceiver {
    private final PackageSDActivity activity;

    MediaStateReceiver(PackageSDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.scanTask = new SdScanTask(activity);
        activity.scanTask.execute();
    }
}

/** A row's menu entry that opens a system screen (the given action) for the row's app. */
class AppScreenListener implements View.OnClickListener {
    private final PackageSDActivity activity;
    private final String action;

    AppScreenListener(PackageSDActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        SdAppItem item = (SdAppItem) activity.items.get(activity.selectedPosition);
        activity.startActivity(new Intent(action, Uri.fromParts("package", item.packageName, null)));
    }
}

/** The "uninstall" entry opens the system uninstall screen for the row's app. */
class UninstallListener extends AppScreenListener {
    UninstallListener(PackageSDActivity activity) {
        super(activity, Intent.ACTION_DELETE);
    }
}

/**
 * The "move to phone" entry opens the app's system settings, where its storage is changed; an app
 * cannot move another app itself.
 */
class MoveToSdListener extends AppScreenListener {
    MoveToSdListener(PackageSDActivity activity) {
        super(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }
}

/** Any entry chosen closes the row's menu. */
class ActionMenuListener implements ActionMenu.MenuListener {
    private final PackageSDActivity activity;

    ActionMenuListener(PackageSDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        activity.actionMenu.dismiss();
    }
}

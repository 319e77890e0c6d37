package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.jallaren.antivirus.appdata.AppItem;

import java.util.ArrayList;

/**
 * The installed-app rows of {@link PackageInstalledActivity}; in the selection modes the action
 * button is enabled while any row is checked.
 */
class InstalledAdapter extends PackageRowAdapter<AppItem> {
    private final PackageManager packageManager;
    private final Button actionButton;

    InstalledAdapter(PackageInstalledActivity activity, ArrayList<AppItem> items, Button actionButton,
            int installedMode) {
        super(activity, activity, items);
        this.packageManager = activity.getPackageManager();
        this.actionButton = actionButton;
    }

    public ArrayList<AppItem> getItems() {
        return new ArrayList<AppItem>(items);
    }

    public AppItem getAppItem(int position) {
        return items.get(position);
    }

    @Override
    void onSelectionChanged() {
        actionButton.setEnabled(!getSelectedItems().isEmpty());
    }

    @Override
    Drawable getIcon(AppItem item) {
        return item.getApplicationInfo().loadIcon(packageManager);
    }

    @Override
    CharSequence getName(AppItem item) {
        return item.getApplicationInfo().loadLabel(packageManager);
    }

    @Override
    CharSequence getDetail(AppItem item) {
        return item.getPackageName();
    }
}

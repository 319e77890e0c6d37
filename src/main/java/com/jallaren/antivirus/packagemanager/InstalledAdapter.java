package com.jallaren.antivirus.packagemanager;

import android.widget.Button;

import com.jallaren.antivirus.appdata.AppItem;

import java.util.ArrayList;

/**
 * The installed-app rows of {@link PackageInstalledActivity}; in the selection modes the action
 * button is enabled while any row is checked.
 */
class InstalledAdapter extends PackageAutobootAdapter {
    private final Button actionButton;

    InstalledAdapter(PackageInstalledActivity activity, ArrayList<AppItem> items, Button actionButton,
            int installedMode) {
        super(activity, activity, activity, items);
        this.actionButton = actionButton;
    }

    public ArrayList<AppItem> getItems() {
        return new ArrayList<AppItem>(items);
    }

    @Override
    void onSelectionChanged() {
        actionButton.setEnabled(!getSelectedItems().isEmpty());
    }
}

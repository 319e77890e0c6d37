package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;

/**
 * The backed-up APK rows of {@link PackageBackupedActivity}: name and file size. In the restore
 * and delete modes the action button is enabled while any row is checked.
 */
class BackupedAdapter extends PackageRowAdapter<SdAppItem> {
    private final PackageBackupedActivity activity;

    BackupedAdapter(PackageBackupedActivity activity, MenuActionListener menuListener,
            ArrayList<SdAppItem> items) {
        super(activity, menuListener, items);
        this.activity = activity;
    }

    @Override
    void onSelectionChanged() {
        activity.actionButton.setEnabled(!getSelectedItems().isEmpty());
    }

    @Override
    Drawable getIcon(SdAppItem item) {
        return context.getPackageManager().getDefaultActivityIcon();
    }

    @Override
    CharSequence getName(SdAppItem item) {
        return item.getLabel();
    }

    @Override
    CharSequence getDetail(SdAppItem item) {
        return Formatter.formatFileSize(context, new File(item.sourcePath).length());
    }
}

package com.jallaren.antivirus.contact;

import android.widget.CompoundButton;

/**
 * The auto-backup check box of ContactGuide. ContactGuide.toggleAutoBackup flips the box and the
 * preference together from the box's state before the tap, so the tap's own flip is undone first
 * (a setChecked made inside this callback does not call it again).
 */
class AutoBackupCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ContactGuide activity;

    AutoBackupCheckListener(ContactGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setChecked(!isChecked);
        activity.toggleAutoBackup();
    }
}

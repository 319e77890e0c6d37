package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;
import com.jallaren.antivirus.protection.protectionphone.TagInfo;

/**
 * OK in the new-class dialog: adds a user class named as typed (nothing when the field is empty)
 * and shows it in the list.
 */
class AddTagConfirmListener implements DialogInterface.OnClickListener {

    private final AntiharassTagNumberActivity activity;

    AddTagConfirmListener(AntiharassTagNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = activity.numberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ClassInfo info = new ClassInfo();
        info.className = name;
        info.isPerset = TagInfo.UNPRESET;
        info.id = activity.phoneProtector.addClass(info);
        activity.refreshList();
    }
}

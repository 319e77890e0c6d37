package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;

/**
 * "New tag" in a tag class's menu: closes the menu and opens the call log to tag numbers with
 * the class.
 */
class TagMenuClickListener implements View.OnClickListener {

    private final AntiharassTagNumberActivity activity;
    private final ClassInfo classInfo;

    TagMenuClickListener(AntiharassTagNumberActivity activity, ClassInfo classInfo) {
        this.activity = activity;
        this.classInfo = classInfo;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
        Intent intent = new Intent(activity, AntiharassTagNumAddActivity.class);
        intent.putExtra(TagClassItemClickListener.EXTRA_TAG_ID, classInfo.id);
        intent.putExtra(TagClassItemClickListener.EXTRA_TAG_NAME, classInfo.className);
        activity.startActivity(intent);
    }
}

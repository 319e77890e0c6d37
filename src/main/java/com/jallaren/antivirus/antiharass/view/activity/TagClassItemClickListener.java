/*
 * Opens AntiharassTagNumDisplayActivity for the tapped tag class, passing its id and name, and
 * reports the tap to the activity first.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;

/**
 * A tap on a tag class: opens the numbers that carry it.
 */
class TagClassItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * These keys are shared: TagMenuClickListener and TagNumDisplayClickListener reuse them to
     * hand a class to AntiharassTagNumAddActivity.
     */
    static final String EXTRA_TAG_ID = "tag_id";
    static final String EXTRA_TAG_NAME = "tag_num_display";

    private final AntiharassTagNumberActivity activity;

    TagClassItemClickListener(AntiharassTagNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes tagList directly, so tagList must be in the same order as the
        // list's rows.
        ClassInfo info = (ClassInfo) activity.tagList.get(position);
        activity.reportAction((int) info.id);
        Intent intent = new Intent(activity, AntiharassTagNumDisplayActivity.class);
        intent.putExtra(EXTRA_TAG_ID, info.id);
        intent.putExtra(EXTRA_TAG_NAME, info.className);
        activity.startActivity(intent);
    }
}

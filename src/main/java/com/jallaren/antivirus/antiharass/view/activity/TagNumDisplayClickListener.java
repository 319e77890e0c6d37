package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;

/**
 * The title button of AntiharassTagNumDisplayActivity: picks more numbers from the call log for
 * this class.
 */
class TagNumDisplayClickListener implements View.OnClickListener {

    private final AntiharassTagNumDisplayActivity activity;

    TagNumDisplayClickListener(AntiharassTagNumDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AntiharassTagNumAddActivity.class);
        intent.putExtra(TagClassItemClickListener.EXTRA_TAG_ID, activity.tagId);
        intent.putExtra(TagClassItemClickListener.EXTRA_TAG_NAME, activity.displayNumber);
        activity.startActivity(intent);
    }
}

/*
 * Opens AntiharassTransferNumActivity for the tapped tagged number, passing only its phone number.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.protection.protectionphone.TagInfo;

/**
 * A tap on a tagged number: opens AntiharassTransferNumActivity to give it another class.
 */
class TagNumDisplayItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * AntiharassTransferNumActivity finds the number under this key.
     */
    static final String EXTRA_PHONE_NUMBER = "phonenum";

    private final AntiharassTagNumDisplayActivity activity;

    TagNumDisplayItemClickListener(AntiharassTagNumDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // numbers and the adapter are set from the same list in TagNumLoadTask, so the row
        // position indexes the right TagInfo.
        TagInfo tag = (TagInfo) activity.numbers.get(position);
        Intent intent = new Intent(activity, AntiharassTransferNumActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, tag.phonenum);
        activity.startActivity(intent);
    }
}

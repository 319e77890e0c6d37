package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a call log row: the list has already flipped its check mark, so the Add button only
 * follows the new count.
 */
class CallLogItemClickListener implements AdapterView.OnItemClickListener {

    private final AddFromCallLogActivity activity;

    CallLogItemClickListener(AddFromCallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.updateConfirmButton(activity.countChecked());
    }
}

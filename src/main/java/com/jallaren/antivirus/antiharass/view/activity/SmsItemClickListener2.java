package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an SMS row: the list has already flipped its check mark, so the Add button only
 * follows the new count.
 */
class SmsItemClickListener2 implements AdapterView.OnItemClickListener {

    private final AddFromSmsActivity activity;

    SmsItemClickListener2(AddFromSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.updateConfirmButton(activity.countChecked());
    }
}

package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a class in AntiharassTransferNumActivity: picks it instead of a typed new class and
 * turns the save button on.
 */
class TransferItemClickListener implements AdapterView.OnItemClickListener {

    private final AntiharassTransferNumActivity activity;

    TransferItemClickListener(AntiharassTransferNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Emptying the field first: its watcher turns the button off.
        activity.numberEdit.setText("");
        activity.adapter.setSelectedPosition(position);
        activity.adapter.notifyDataSetChanged();
        activity.updateButtonState(position);
    }
}

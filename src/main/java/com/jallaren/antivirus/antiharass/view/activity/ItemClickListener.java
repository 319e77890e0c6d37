package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;

/**
 * A tap on a blocked SMS: shows its sender and whole text.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final BlockSMSHistoryActivity activity;

    ItemClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SystemSms sms = (SystemSms) parent.getItemAtPosition(position);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(HistoryHelper.sender(sms));
        builder.setMessage(sms.getBody());
        builder.setPositiveButton(activity.getString(R.string.ok), null);
        builder.create().show();
    }
}

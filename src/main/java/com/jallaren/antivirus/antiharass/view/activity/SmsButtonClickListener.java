/*
 * Turns the checked messages of the import screen into black-list entries, one per distinct
 * normalized sender, and hands them back as the activity's result under EXTRA_RESULT. It then
 * broadcasts a refresh and closes the screen; any other view only closes it.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The buttons of AntiharassImportSpamSmsActivity. Import hands the checked messages' senders,
 * once per normalized number, back to the caller as black-list entries ("sign_extra_name", an
 * ArrayList of BlackWhiteList); the caller asks before adding them. Cancel leaves without a
 * result.
 */
class SmsButtonClickListener implements View.OnClickListener {

    static final String EXTRA_RESULT = "sign_extra_name";

    private final AntiharassImportSpamSmsActivity activity;

    SmsButtonClickListener(AntiharassImportSpamSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the view with id select_all imports. Every other view with this listener closes the
        // screen without setting a result.
        if (v.getId() != R.id.select_all) {
            activity.finish();
            return;
        }
        // With nothing checked, the click is ignored and the screen stays open.
        if (!activity.hasCheckedItems()) {
            return;
        }
        // This runs before the loop reads activity.selectedPositions.
        activity.countCheckedItems();
        // pendingRecords gets every checked message, duplicates included, so it is emptied first
        // to drop what an earlier click put there.
        activity.pendingRecords.clear();
        ArrayList<BlackWhiteList> result = new ArrayList<BlackWhiteList>();
        Set<String> numbers = new HashSet<String>();
        for (Object position : activity.selectedPositions) {
            SystemSms sms = (SystemSms) activity.listView.getItemAtPosition((Integer) position);
            activity.pendingRecords.add(sms);
            // Entries are deduplicated by normalized number, but each entry keeps the raw address.
            // For example, three checked messages from two senders give three pendingRecords and
            // two entries, each with its first message's name and address.
            if (numbers.add(PhoneNumbers.normalize(sms.getAddress()))) {
                BlackWhiteList item = new BlackWhiteList();
                item.setName(sms.getName());
                item.setNumber(sms.getAddress());
                item.setType(AntiharassController.TYPE_BLACK);
                result.add(item);
            }
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        activity.sendRefreshBroadcast(activity);
        activity.finish();
    }
}

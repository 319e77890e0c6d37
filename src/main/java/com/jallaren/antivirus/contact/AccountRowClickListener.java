package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The account row of ContactGuide: opens the account admin guide.
 */
class AccountRowClickListener implements View.OnClickListener {
    private final ContactGuide activity;

    AccountRowClickListener(ContactGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAccountAdminGuide();
    }
}

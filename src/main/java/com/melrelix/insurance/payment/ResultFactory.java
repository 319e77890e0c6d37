package com.melrelix.insurance.payment;

import android.view.View;

/**
 * OK after the plans could not be loaded: asks for them again.
 */
class ResultFactory implements View.OnClickListener {
    private final MultiChargesActivity activity;

    ResultFactory(MultiChargesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNewCharge();
    }
}

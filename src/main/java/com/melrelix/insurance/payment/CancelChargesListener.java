package com.melrelix.insurance.payment;

import android.view.View;

/**
 * Cancel after the plans could not be loaded: closes the plans screen.
 */
class CancelChargesListener implements View.OnClickListener {
    private final MultiChargesActivity activity;

    CancelChargesListener(MultiChargesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

package com.melrelix.insurance.payment;

/**
 * Hears the plans request of the plans screen: when it fails, the screen offers to try again.
 */
public class ChargeListener {
    private final MultiChargesActivity activity;

    ChargeListener(MultiChargesActivity activity) {
        this.activity = activity;
    }

    public void onChargesFailed() {
        activity.showChargeButtons();
    }
}

package com.melrelix.insurance.activity;

/**
 * The phone dialog's number on HomeActivity: kept and bound as PhoneNumberHandler does, then shown.
 */
class HomeHandler extends PhoneNumberHandler {

    HomeHandler(HomeActivity activity) {
        super(activity);
    }

    @Override
    protected void showNumber() {
        activity.reloadViews();
    }
}

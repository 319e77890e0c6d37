package com.melrelix.insurance.activity;

/**
 * The phone dialog's number on HomeDetailActivity: kept and bound as PhoneNumberHandler does, then shown.
 */
class HomeDetailHandler extends PhoneNumberHandler {

    HomeDetailHandler(HomeDetailActivity activity) {
        super(activity);
    }

    @Override
    protected void showNumber() {
        activity.refreshPolicyInfo();
    }
}

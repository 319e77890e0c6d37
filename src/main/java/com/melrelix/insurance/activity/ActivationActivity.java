package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Where a user who is not activated yet gets activated: the SMS registration.
 */
public final class ActivationActivity {
    private ActivationActivity() {
    }

    public static Intent createNewIntent(Context context, int type) {
        return new Intent(context, SmsRegistrationActivity.class);
    }
}

/*
 * Stand-in for Google's User Messaging Platform (consent SDK) com.google.android.ump.ConsentForm,
 * which can't be had.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

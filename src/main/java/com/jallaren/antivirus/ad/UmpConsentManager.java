package com.jallaren.antivirus.ad;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for ad consent through the User Messaging Platform and passes its answer to
 * AdConsentHelper, which holds every ad request until requests are allowed.
 */
public final class UmpConsentManager {

    /**
     * Called once the consent step is over; error is null when it ended without one.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private UmpConsentManager() {
    }

    /**
     * Updates the consent information and shows the consent form when one is required. The
     * answer stored from an earlier run is applied at once, so requests need not wait for the
     * update when consent was already given.
     */
    public static void gatherConsentIfNeeded(final Activity activity,
            final OnConsentGatheringCompleteListener listener) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        finish(activity, listener, formError);
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError requestError) {
                        finish(activity, listener, requestError);
                    }
                });
        syncConsentStatus(activity);
    }

    /**
     * Copies the stored consent answer into AdConsentHelper.
     */
    public static void syncConsentStatus(Activity activity) {
        AdConsentHelper.setCanRequestAds(
                UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
    }

    private static void finish(Activity activity, OnConsentGatheringCompleteListener listener,
            FormError error) {
        syncConsentStatus(activity);
        if (listener != null) {
            listener.consentGatheringComplete(error);
        }
    }
}

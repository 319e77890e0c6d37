/*
 * Loads a reward interstitial through RewardInterstitialLoader, calling the loader directly from
 * the calling thread with no extra thread or handler. performLoad returns true once the load is
 * issued and false when a precondition fails. On success the ad goes to requestSuccess wrapped in
 * a one-element array. On failure requestFailure runs first, then a statistics entry is reported
 * whose detail is a failure code chosen from the SDK error code.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;
import rewarded.RewardInterstitialLoader;
import statistics.FailureCode;
import statistics.StatisticsEntry;
import statistics.StatisticsReporter;

public class AdmobRewardInterstitalRequest extends AdRequest2 {
    public AdmobRewardInterstitalRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        String unitId = getUnitId();
        // The checks run in order (current activity, cancelled place id, Play services
        // availability), and each returns false before any load begins.
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AdUtil2.getCurrentActivity()) != 0) {
            return false;
        }

        AdRequest adRequest = new AdRequest.Builder(getUnitId()).build();
        RewardInterstitialLoader.load(adRequest, new AdLoadCallback<RewardInterstitialLoader>() {
            @Override
            public void onAdLoaded(RewardInterstitialLoader ad) {
                handleLoaded(ad);
            }

            void handleLoaded(RewardInterstitialLoader ad) {
                requestSuccess("network_success", createResource(new RewardInterstitialLoader[]{ad}));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                requestFailure("network_failure", adError);
                statisticsRequestFailed(adError);
            }
        });

        return true;
    }

    /**
     * Maps the SDK error code to a FailureCode constant: the values 0, 2 and 3 each have their own
     * constant, and every other value shares FOR_OTHER_CODES. For example, code 1 yields
     * FOR_OTHER_CODES, and the entry carries event code 203 with that constant's text.
     */
    protected void statisticsRequestFailed(LoadAdError adError) {
        StatisticsEntry entry;
        Integer failureCode;

        int errorCode = adError.getCode().getValue();

        switch (errorCode) {
            case 0:
                failureCode = FailureCode.FOR_CODE_0;
                break;
            case 2: {
                failureCode = FailureCode.FOR_CODE_2;
                break;
            }
            case 3: {
                failureCode = FailureCode.FOR_CODE_3;
                break;
            }
            default: {
                failureCode = FailureCode.FOR_OTHER_CODES;
                break;
            }
        }

        entry = new StatisticsEntry(getAdInfo(), 203, failureCode.toString());
        StatisticsReporter.report(entry);
    }

}

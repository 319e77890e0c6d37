/*
 * Loads a native ad through the Google Mobile Ads next-gen SDK and reports the outcome to the
 * AdRequest2 base. performLoad checks its preconditions on the calling thread, then builds and
 * issues the request on a new background thread. Both load callbacks post their work to the main
 * looper, so showAd, the statistics report and requestSuccess or requestFailure all run on the
 * main thread. On success an event callback is attached to the ad that forwards clicks and
 * full-screen dismissals to the inner event listener, and the ad is handed on as a one-element
 * array resource.
 */
package com.library.ad.strategy.request.admob;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;
import callback.NativeEventCallback;
import callback.NativeLoadCallback;
import statistics.StatisticsEntry;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

public class AdMobUnifiedNativeBaseRequest extends AdRequest2 {
    private int load_attempts = 0;

    public AdMobUnifiedNativeBaseRequest(String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int loadAttempts) {
        // Each failed check returns false, which tells the caller that no load was started.
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        // A result other than 0 (ConnectionResult.SUCCESS) means Google Play services is missing,
        // outdated or disabled on the device, so no request is made.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AdUtil2.getCurrentActivity()) != 0) {
            return false;
        }
        // A place whose id equals AdUtil.CANCELID never issues a request.
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        // performLoad returns true as soon as this thread starts, before any result exists, so
        // success or failure reaches the base class only later through the callbacks below.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the NATIVE type is requested, so a successful load arrives in
                // onNativeAdLoaded.
                List<NativeAd.NativeAdType> nativeAdTypes = new ArrayList<>();
                nativeAdTypes.add(NativeAd.NativeAdType.NATIVE);
                NativeAdRequest.Builder builder =
                        new NativeAdRequest.Builder(getUnitId(), nativeAdTypes);

                NativeAdRequest adRequest = builder.build();
                NativeAdLoader.load(adRequest,
                        new NativeLoadCallback() {
                            // Registers the event callback on the loaded ad and reports the success.
                            private void showAd(final NativeAd nativeAd) {

                                // The event callback is attached before requestSuccess hands the
                                // ad out, so clicks and dismissals after that point reach the
                                // listener; impressions and full-screen show or show-failure
                                // events are ignored.
                                nativeAd.setAdEventCallback(
                                        new NativeEventCallback() {
                                            @Override
                                            public void onAdClicked() {

                                                getInnerAdEventListener().onClick(getAdInfo(), 0);
                                            }

                                            @Override
                                            public void onAdImpression() {
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(
                                                    FullScreenContentError fullScreenContentError) {
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                getInnerAdEventListener().onClose(getAdInfo(), 0);
                                            }
                                        });
                                requestSuccess("network_success", createResource(new NativeAd[]{nativeAd}));
                            }

                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // Posting to the main looper makes showAd run on the main thread,
                                // whichever thread the SDK calls back on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAd(nativeAd);
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The statistics entry is reported before requestFailure,
                                        // and both run in the same main-thread task.
                                        statisticsRequestFailed(loadAdError);
                                        requestFailure("network_failure", loadAdError);
                                    }
                                });
                            }
                        });
            }
        });
        thread.start();

        return true;
    }

    /**
     * Reports an entry with event code 203 and the SDK error code's numeric value as text; for
     * example, an error whose code value is 3 is reported as "3".
     */
    protected void statisticsRequestFailed(LoadAdError adError) {
        StatisticsReporter.report(
                new StatisticsEntry(
                        getAdInfo(), 203, "" + adError.getCode().getValue()));
    }

}

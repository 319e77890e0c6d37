package rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

/**
 * End of a shown rewarded ad: closed by the user, or not shown at all.
 */
public interface RewardedAdEventListener {

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError);
}

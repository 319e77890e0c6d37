package com.library.ad.core;

/**
 * Events of an ad once it is shown. The int is where the event came from; networks that do not
 * tell pass 0. Only show, click and close must be handled.
 */
public abstract class AdListener {

    public abstract void onShow(AdInfo adInfo, int location);

    public abstract void onClick(AdInfo adInfo, int location);

    public abstract void onClose(AdInfo adInfo, int location);

    public void onRewardedAdFailedToShow(AdInfo adInfo, int code) {
    }

    /**
     * The user has watched a rewarded ad far enough to earn amount.
     */
    public void onUserEarnedReward(AdInfo adInfo, int amount) {
    }

    /**
     * A loaded ad expired before it was shown.
     */
    public void onAdTimeOver(AdInfo adInfo, int code) {
    }
}

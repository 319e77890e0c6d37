/*
 * Stand-in for AppLovin MAX com.applovin.mediation.MaxRewardedAdListener, which can't be had.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);
}

/*
 * Stand-in for AppLovin MAX com.applovin.mediation.MaxAdRevenueListener, which can't be had.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}

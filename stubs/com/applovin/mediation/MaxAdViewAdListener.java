/*
 * Stand-in for AppLovin MAX com.applovin.mediation.MaxAdViewAdListener, which can't be had.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

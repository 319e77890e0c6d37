/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.ImpressionListener, which can't
 * be had.
 */
package com.facebook.ads;

public interface ImpressionListener {

    void onLoggingImpression(Ad ad);
}

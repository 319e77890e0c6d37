/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.Ad, which can't be had.
 */
package com.facebook.ads;

public interface Ad {

    void destroy();
}

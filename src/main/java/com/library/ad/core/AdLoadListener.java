package com.library.ad.core;

/**
 * Progress of one place's load. onStart comes first; then either onSuccess, once a network has
 * given an ad, or onFailure, once every network of the place has given nothing.
 */
public interface AdLoadListener {

    void onStart();

    void onSuccess(AdInfo adInfo);

    void onFailure(AdInfo adInfo);
}

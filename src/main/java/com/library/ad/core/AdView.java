package com.library.ad.core;

/**
 * A view class a place maps to a network (PlaceStrategy.viewClassConfigMap). It is made with a
 * (Context) constructor and shows the network's loaded ad object.
 */
public interface AdView {

    void bindAdData(Object ad);
}

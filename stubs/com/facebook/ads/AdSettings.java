/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.AdSettings, which can't be had.
 * Test devices are only kept.
 */
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    public static synchronized void addTestDevices(Collection<String> deviceHashes) {
        testDevices.addAll(deviceHashes);
    }
}

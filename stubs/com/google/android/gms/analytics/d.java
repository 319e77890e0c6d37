/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics, Play services, which
 * can't be had), under the short names adapter/GAAdapter calls: a(boolean)
 * enableExceptionReporting, a(double) setSampleRate, a(Map) send. Sent hits are kept in memory,
 * with the tracking id (&tid) and the sample rate in force (&sf), and can be read with getHits().
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean exceptionReporting;
    private double sampleRate = 100.0;

    d(String trackingId) {
        this.trackingId = trackingId;
    }

    /** enableExceptionReporting */
    public void a(boolean enable) {
        exceptionReporting = enable;
    }

    /** setSampleRate, in percent. */
    public void a(double rate) {
        sampleRate = rate;
    }

    /** send */
    public synchronized void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        hit.put("&sf", String.valueOf(sampleRate));
        hits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}

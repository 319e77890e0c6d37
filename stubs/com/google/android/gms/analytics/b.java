/*
 * Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics, Play services,
 * which can't be had), under the short names adapter/GAAdapter calls: a_2 is the EventBuilder,
 * c the ItemBuilder. Each builds the parameter map of one hit with GA's measurement-protocol keys.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class b {

    /** EventBuilder: a(category), b(action), c(label), a(long value), a() build. */
    public static class a_2 {
        private final Map<String, String> params = new HashMap<>();

        public a_2() {
            params.put("&t", "event");
        }

        public a_2 a(String category) {
            params.put("&ec", category);
            return this;
        }

        public a_2 b(String action) {
            params.put("&ea", action);
            return this;
        }

        public a_2 c(String label) {
            params.put("&el", label);
            return this;
        }

        public a_2 a(long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(params);
        }
    }

    /** ItemBuilder: b(category), a(name), c(sku), a(long quantity), a() build. */
    public static class c {
        private final Map<String, String> params = new HashMap<>();

        public c() {
            params.put("&t", "item");
        }

        public c b(String category) {
            params.put("&iv", category);
            return this;
        }

        public c a(String name) {
            params.put("&in", name);
            return this;
        }

        public c c(String sku) {
            params.put("&ic", sku);
            return this;
        }

        public c a(long quantity) {
            params.put("&iq", Long.toString(quantity));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(params);
        }
    }
}

/*
 * Stand-in for Google's User Messaging Platform (consent SDK)
 * com.google.android.ump.ConsentRequestParameters, which can't be had.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.AdError, which can't be had.
 */
package com.facebook.ads;

public class AdError {

    /** The answer of the stand-in network to every load: it has no ad to give. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

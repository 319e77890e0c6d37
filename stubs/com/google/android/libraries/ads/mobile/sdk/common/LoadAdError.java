/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.common.LoadAdError, which can't be had. The stand-in
 * SDK only ever answers NO_FILL.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class LoadAdError {

    public enum ErrorCode {
        INTERNAL_ERROR(0),
        INVALID_REQUEST(1),
        NETWORK_ERROR(2),
        NO_FILL(3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}

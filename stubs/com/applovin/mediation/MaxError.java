/*
 * Stand-in for AppLovin MAX com.applovin.mediation.MaxError, which can't be had. Every load of the
 * stand-in ends in NO_FILL (code 204), as a network with no ad to give answers.
 */
package com.applovin.mediation;

public class MaxError {

    /** MAX's error code for a network that has no ad to give. */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}

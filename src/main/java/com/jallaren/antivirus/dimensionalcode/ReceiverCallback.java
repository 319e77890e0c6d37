package com.jallaren.antivirus.dimensionalcode;

/**
 * States and errors of a link check.
 */
public final class ReceiverCallback {
    /** Not checked (yet). */
    public static final int STATUS_PENDING = 0;
    /** The check had nothing it could read. */
    public static final int ERROR_INVALID_DATA = 1;
    /** The check could not reach its server. */
    public static final int ERROR_NETWORK = 2;

    private ReceiverCallback() {
    }
}

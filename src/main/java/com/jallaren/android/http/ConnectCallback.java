package com.jallaren.android.http;

/**
 * Told how an {@link HttpConnection} exchange goes, on the thread that made the connection.
 */
public interface ConnectCallback {
    /** The exchange ended: code 0 with the answer's bytes, else an error code and null. */
    void onResponse(int code, byte[] data);

    /** The length of the answer. */
    void onTotalSize(long totalSize);

    /** So many bytes of the answer have come in. */
    void onProgress(long readBytes);

    /** The request's bytes have gone out. */
    void onSent(long sentBytes);
}

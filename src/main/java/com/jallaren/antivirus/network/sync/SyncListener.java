package com.jallaren.antivirus.network.sync;

/**
 * Results of a {@link SyncClient} request, called on the main thread. requestId is the contacts
 * server command (901 backup, 902 restore).
 */
public interface SyncListener {
    /**
     * The transfer ended: resultCode 10 on success, 8 when the server could not be reached, and
     * another NetReturnValue code for an answer that could not be read.
     */
    void onTaskCompleted(int requestId, int resultCode);

    /**
     * The server refused the request: resultCode is its ErrorCode (102 sign-in needed, 111 no
     * backup stored) and msg its message.
     */
    void onTaskFailed(int requestId, int resultCode, String msg);

    /** A transfer of total bytes starts (an upload for 901, a download for 902). */
    void onUploadStarted(int requestId, long total);

    void onUploadProgress(int requestId, long pos, long total);
}

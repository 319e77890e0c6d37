package com.braletor.box.download;

/**
 * Folds the download statuses into the few states the screens show: 192 running (also pending
 * 190), 193 paused (193 to 196: waiting for a network, a retry or the user), 200 done (any 2xx),
 * 491 failed (any 4xx or 5xx).
 */
public class DownloadStatus {

    public static int normalize(int status) {
        if (status == 190 || status == 192) {
            return 192;
        }
        if (status >= 193 && status <= 196) {
            return 193;
        }
        if (status >= 200 && status < 300) {
            return 200;
        }
        if (status >= 400 && status < 600) {
            return 491;
        }
        return status;
    }
}

/*
 * Forwards requests and cancels to the BackupClient for the context, through one lazily created,
 * process-wide instance.
 */
package com.jallaren.antivirus.net.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.net.backup.BackupClient;

/**
 * The name the old restore screen uses for {@link BackupClient}.
 */
public class NetworkTask {
    private static NetworkTask instance;
    private final BackupClient client;

    /**
     * Only the context given to the first getInstance call reaches BackupClient; contexts passed
     * later are ignored.
     */
    private NetworkTask(Context context) {
        client = BackupClient.getInstance(context);
    }

    public static synchronized NetworkTask getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTask(context);
        }
        return instance;
    }

    public int request(Handler handler, ContentValues values, int command) {
        // The returned code is BackupClient's own, passed on unchanged.
        return client.request(handler, values, command);
    }

    public void cancel() {
        client.cancel();
    }
}

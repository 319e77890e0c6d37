package com.jallaren.antivirus.net.backup;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.net.contactservice.ContactService;
import com.jallaren.antivirus.net.contactservice.ServerSettings;

/**
 * The old contact screens' way to the contacts server: requests run on the caller's thread through
 * ContactService, which reports progress to the handler as what 12 messages.
 */
public class BackupClient {
    private static BackupClient instance;
    private final Context context;

    private BackupClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BackupClient getInstance(Context context) {
        if (instance == null) {
            instance = new BackupClient(context);
        }
        return instance;
    }

    /**
     * Blocks until the request ends; returns a NetReturnValue code (10 on success).
     */
    public int request(Handler handler, ContentValues values, int command) {
        ServerSettings.apply();
        return ContactService.getInstance(context).request(handler, values, command);
    }

    public void cancel() {
        ContactService.getInstance(context).cancel();
    }
}

/*
 * Keeps one process-wide instance, made on the first getInstance, that hands each request and
 * cancel straight to the shared AccountRequestManager; a context passed on later calls is ignored.
 */
package com.jallaren.antivirus.net.account;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

/**
 * The name the account switch screen uses for {@link AccountRequestManager}.
 */
public class AccountClient {
    private static AccountClient instance;
    private final AccountRequestManager manager;

    private AccountClient(Context context) {
        manager = AccountRequestManager.getInstance(context);
    }

    public static synchronized AccountClient getInstance(Context context) {
        if (instance == null) {
            instance = new AccountClient(context);
        }
        return instance;
    }

    /**
     * Returns the manager's code unchanged and blocks the calling thread as long as the manager
     * does.
     */
    public int request(Handler handler, ContentValues values, int method) {
        return manager.request(handler, values, method);
    }

    public void cancel() {
        manager.cancel();
    }
}

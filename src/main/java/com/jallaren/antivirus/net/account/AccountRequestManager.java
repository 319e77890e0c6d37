package com.jallaren.antivirus.net.account;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.net.accountservice.AccountService;
import com.jallaren.antivirus.net.contactservice.ServerSettings;

/**
 * The account screens' way to the user server: requests run on the caller's thread through
 * AccountService, which parses the answer (ResultCode, Message) into the request's values.
 * Methods: 1 create, 2 sign in, 3 change password, 5 check a user name.
 */
public class AccountRequestManager {
    private static AccountRequestManager instance;
    private final Context context;
    private volatile boolean running = false;

    private AccountRequestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountRequestManager(context);
        }
        return instance;
    }

    /**
     * Blocks until the answer is read; returns a NetReturnValue code (10 when the answer parsed).
     */
    public int request(Handler handler, ContentValues values, int method) {
        ServerSettings.apply();
        running = true;
        try {
            return AccountService.getInstance(context).request(handler, values, method);
        } finally {
            running = false;
        }
    }

    /**
     * Cancels the running request; does nothing when none runs.
     */
    public void cancel() {
        if (running) {
            AccountService.getInstance(context).cancel();
        }
    }
}

package com.jallaren.antivirus.account.controller;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.account.PlatformAccount;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.security.PasswordHasher;

/**
 * Runs a sign-up (53) or sign-in (54) against the user server on a worker thread and reports it
 * to the handler as message 310, arg1: 0 success, 1 server not reached, 2 answer not readable,
 * 3 user name taken (sign-up) or unknown (sign-in), 4 wrong password, 5 any other refusal.
 * After cancel() nothing more is reported.
 */
public class AccountController {
    public static final int OPERATION_SIGN_UP = 53;
    public static final int OPERATION_SIGN_IN = 54;

    /** The user server's ResultCode of a passed sign-in or password change. */
    public static final int RESULT_OK = 0;
    /** The sign-in names no account. */
    public static final int RESULT_NO_SUCH_USER = 2001;
    /** The password does not match the account's. */
    public static final int RESULT_WRONG_PASSWORD = 2002;

    private final Context context;
    private final Handler handler;
    private volatile boolean cancelled = false;
    private volatile int generation = 0;

    public AccountController(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void startOperation(final int operation, final PlatformAccount account) {
        cancelled = false;
        final int token = generation;
        new Thread(new Runnable() {
            public void run() {
                int result = runOperation(operation, account);
                if (!cancelled && token == generation && handler != null) {
                    handler.sendMessage(handler.obtainMessage(310, result, 0));
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
        generation++;
        AccountRequestManager.getInstance(context).cancel();
    }

    int runOperation(int operation, PlatformAccount account) {
        ContentValues values = new ContentValues();
        values.put("Username", account.getUsername());
        int method;
        if (operation == OPERATION_SIGN_UP) {
            // The create request hashes the password itself; the user name is the email address.
            values.put("Password", account.getPassword());
            values.put("Email", account.getUsername());
            method = 1;
        } else if (operation == OPERATION_SIGN_IN) {
            values.put("Password", PasswordHasher.hash(account.getPassword()));
            method = 2;
        } else {
            return 5;
        }
        int ret = AccountRequestManager.getInstance(context).request(null, values, method);
        if (ret == 8) {
            return 1;
        }
        if (ret != 10) {
            return 2;
        }
        int code;
        try {
            code = Integer.parseInt(values.getAsString("ResultCode"));
        } catch (RuntimeException e) {
            return 2;
        }
        if (operation == OPERATION_SIGN_UP) {
            if (code == 1003) {
                return 0;
            }
            return code == 1001 ? 3 : 5;
        }
        switch (code) {
        case RESULT_OK:
            return 0;
        case RESULT_NO_SUCH_USER:
            return 3;
        case RESULT_WRONG_PASSWORD:
            return 4;
        default:
            return 5;
        }
    }
}

package com.jallaren.antivirus.contact;

import android.content.ContentValues;
import android.content.Context;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.account.controller.AccountController;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.security.PasswordHasher;
import com.jallaren.antivirus.util.PreferenceStore;

/**
 * The sign-in (user server method 2) of ContactAccountLogin and ContactAccountSwitch, on its own
 * thread with the values the screen filled. Its outcome: 0 passed, 1 server not reached or its
 * answer not readable, 2 refused. A passed sign-in becomes the old contact screens' account.
 */
class LoginRunnable implements Runnable {
    static final int PASSED = 0;
    static final int NOT_REACHED = 1;
    static final int REFUSED = 2;

    private final ContactAccountLogin loginScreen;
    private final ContactAccountSwitch switchScreen;
    private final String account;
    private final String password;

    LoginRunnable(ContactAccountLogin activity, String account, String password) {
        this.loginScreen = activity;
        this.switchScreen = null;
        this.account = account;
        this.password = password;
    }

    LoginRunnable(ContactAccountSwitch activity, String account, String password) {
        this.loginScreen = null;
        this.switchScreen = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        int outcome;
        if (loginScreen != null) {
            int ret = loginScreen.requestManager.request(null, loginScreen.requestValues, 2);
            outcome = outcome(ret, loginScreen.requestValues);
            if (outcome == PASSED) {
                keepAccount(loginScreen, account, password);
            }
            final int result = outcome;
            loginScreen.runOnUiThread(new Runnable() {
                public void run() {
                    CommonUtils.sendHandlerMessage(loginScreen.getHandler(), 4);
                    if (result == PASSED) {
                        loginScreen.postDelayedCheck(loginScreen.session);
                    } else if (!loginScreen.isFinishing()) {
                        CommonUtils.showAlertDialog(loginScreen, messageOf(result), R.string.app_title);
                    }
                }
            });
        } else {
            int ret = switchScreen.accountClient.request(null, switchScreen.values, 2);
            outcome = outcome(ret, switchScreen.values);
            if (outcome == PASSED) {
                keepAccount(switchScreen, account, password);
            }
            switchScreen.postAction(outcome);
        }
    }

    /** The alert for a sign-in that did not pass. */
    static int messageOf(int outcome) {
        return outcome == REFUSED ? R.string.account_wrong_username_psw
                : R.string.more_send_receive_net_error_toast;
    }

    private static int outcome(int ret, ContentValues values) {
        if (ret != 10) {
            return NOT_REACHED;
        }
        String code = values.getAsString("ResultCode");
        if (code == null) {
            return NOT_REACHED;
        }
        return String.valueOf(AccountController.RESULT_OK).equals(code) ? PASSED : REFUSED;
    }

    /**
     * The old contact screens' account from now on: CardUtils.loginAccount for this run, and the
     * user name and the password's SHA-1 (the form the contacts server compares) in the contact
     * store, where the login form and the server screens read them.
     */
    static void keepAccount(Context context, String account, String password) {
        CardUtils.loginAccount = account;
        PreferenceStore settings = AppContext.getInstance(context).settings;
        settings.putString(Keys.user, account);
        settings.putString(Keys.password, PasswordHasher.hash(password));
    }
}

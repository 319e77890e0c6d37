package com.jallaren.antivirus.contact;

import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.account.controller.AccountController;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.security.PasswordHasher;

/**
 * The password change (user server method 3) of ContactAccountChange, on its own thread with the
 * values the screen filled. Once the server took it, the kept password follows (as its SHA-1,
 * the form the contacts server compares) and the screen closes; otherwise the reason is shown.
 */
class ChangePasswordRunnable implements Runnable {
    private final ContactAccountChange activity;
    private final String newPassword;

    ChangePasswordRunnable(ContactAccountChange activity, String newPassword) {
        this.activity = activity;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        final int ret = activity.requestManager.request(null, activity.requestValues, 3);
        final String code = activity.requestValues.getAsString("ResultCode");
        final boolean changed = ret == 10 && String.valueOf(AccountController.RESULT_OK).equals(code);
        if (changed) {
            AppContext.getInstance(activity).settings.putString(Keys.password,
                    PasswordHasher.hash(newPassword));
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                CommonUtils.sendHandlerMessage(activity.getHandler(), 4);
                if (changed) {
                    Toast.makeText(activity.getApplicationContext(), R.string.account_password_changed,
                            Toast.LENGTH_SHORT).show();
                    activity.closeActivity();
                } else if (!activity.isFinishing()) {
                    CommonUtils.showAlertDialog(activity, ret != 10
                            ? R.string.more_send_receive_net_error_toast
                            : R.string.account_wrong_username_psw, R.string.app_title);
                }
            }
        });
    }
}

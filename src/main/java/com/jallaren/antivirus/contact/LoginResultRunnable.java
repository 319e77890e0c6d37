package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;

/**
 * The sign-in outcome on ContactAccountSwitch (see LoginRunnable): the progress closes; a passed
 * switch closes the screen, any other outcome is shown.
 */
class LoginResultRunnable implements Runnable {
    private final ContactAccountSwitch activity;
    private final int index;

    LoginResultRunnable(ContactAccountSwitch activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        CommonUtils.sendProgressMessage(activity.getHandler(), 4);
        if (index == LoginRunnable.PASSED) {
            activity.closeScreen();
        } else if (!activity.isFinishing()) {
            CommonUtils.showAlertDialog(activity, LoginRunnable.messageOf(index), R.string.switch_account);
        }
    }
}

package com.jallaren.antivirus.common;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Whether an account name is an email address.
 */
public class EmailValidator {

    public static boolean isValidEmail(String account) {
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account.trim()).matches();
    }
}

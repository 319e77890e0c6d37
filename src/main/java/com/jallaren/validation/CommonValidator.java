package com.jallaren.validation;

import java.util.regex.Pattern;

/**
 * A user name that is not an email address: 3 to 32 letters, digits, '_', '.' or '-'.
 */
public class CommonValidator {
    private static final Pattern USER_NAME = Pattern.compile("[A-Za-z0-9_.\\-]{3,32}");

    public static boolean isValid(String account) {
        return account != null && USER_NAME.matcher(account.trim()).matches();
    }
}

package com.jallaren.antivirus.crypto;

import com.jallaren.antivirus.security.PasswordHasher;

/**
 * The name the account switch screen uses for {@link PasswordHasher#hash}.
 */
public class HashUtil {
    public static String encode(String password) {
        return PasswordHasher.hash(password);
    }
}

package com.jallaren.antivirus.security;

import com.jallaren.antivirus.SHA1Util;

/**
 * The form a password travels in to the user server: its SHA-1, as the account was created with.
 */
public class PasswordHasher {
    public static String hash(String password) {
        return SHA1Util.hex_sha1(password);
    }
}

package com.jallaren.crypto;

import com.jallaren.antivirus.SHA1Util;

/**
 * The form a signed-in password is kept in and sent to the contacts server: its SHA-1, which the
 * servers compare with the one the account was created with. The password itself is not kept.
 */
public class EncryptUtil {
    public static String encrypt(String password) {
        return SHA1Util.hex_sha1(password);
    }
}

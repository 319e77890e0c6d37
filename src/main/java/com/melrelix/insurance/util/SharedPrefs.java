package com.melrelix.insurance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.jallaren.antivirus.util.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One of the insurance product's preferences files (NQSPFManager opens them): the app's
 * enum-keyed store, keyed by the constants of NQSPFManager's enums. Personal values (the user's
 * phone number) are kept encrypted: AES/GCM with a random key made for this install and kept in
 * its own private file, the value stored as Base64 of IV and cipher text.
 */
public class SharedPrefs extends PreferenceStore {
    private static final String KEY_FILE = "is_secure";
    private static final String KEY_NAME = "k";
    private final Context context;

    public SharedPrefs(Context context, String fileName) {
        super(context, fileName);
        this.context = context;
    }

    /**
     * The insurance screens read an absent text as empty.
     */
    @Override
    public String getString(Enum key) {
        return getString(key, "");
    }

    public String get(Enum key) {
        return getString(key, "");
    }

    public String getPolicyString(Enum key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getDecryptedString(Enum key, String defaultValue) {
        return getSecureString(key, defaultValue);
    }

    public void putSecureString(Enum key, String value) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            putString(key, Base64.encodeToString(all, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value putSecureString kept, or the default when there is none or it can't be read.
     */
    public String getSecureString(Enum key, String defaultValue) {
        String stored = getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, all, 0, 12));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    private synchronized SecretKey secretKey() throws GeneralSecurityException {
        SharedPreferences keys = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String encoded = keys.getString(KEY_NAME, null);
        if (encoded == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            keys.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            return key;
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }
}

package com.jallaren.antivirus.util;

/**
 * Keys of the "account" store (SettingsManager.accountPrefs), with the names of their
 * NQSPFManager.EnumAccount twins.
 */
public enum AccountKeys {
    username,
    password
}

package com.jallaren.antivirus.util;

/**
 * Keys of the "pay" store (SettingsManager.payPrefs), with the names of their
 * NQSPFManager.EnumPay twins.
 */
public enum SettingKeys {
    androidMarketJson,
    transactionRef,
    transactionList,
    signature
}

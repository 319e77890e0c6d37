package com.jallaren.antivirus.util;

/**
 * Keys of the "guide_register" store (SettingsManager.registerPrefs), with the names of their
 * NQSPFManager.EnumGuideRegister twins.
 */
public enum PrefKeyAlt {
    sms_register_is_need_to_register
}

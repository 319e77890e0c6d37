package com.jallaren.antivirus.util;

/**
 * The older name of ConfigPrefs, read with PrefKey constants; they name the same imconfig
 * entries as EnumIMConfig.
 */
public abstract class ConfigReader extends ConfigPrefs {
}

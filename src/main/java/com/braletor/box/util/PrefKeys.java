package com.braletor.box.util;

/**
 * Names of the plugin's preference file and keys.
 */
public class PrefKeys {
    public static final String PREF_NAME = "plix_download";
    public static final String KEY_DOWNLOAD_DIR = "download_dir";
}

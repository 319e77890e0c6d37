/*
 * Static debug switches and constants; GLOBAL_SETTINGS_PREFERENCE names the preferences file the
 * one-key dialog uses.
 */
package com.jallaren.antivirus.util;

public final class DevConfig {
    
    public static final boolean DEBUG_NCT = false;

    public static boolean DEBUG = false;
    
    public static boolean SPLASH_ON = true;
    
    public static final long NCT_FOR_DEBUG = 1;
    
    public static final String GLOBAL_SETTINGS_PREFERENCE = "global_settings";
}

package com.jallaren.antivirus.ad.admob;

/**
 * App-open ad of place AdConfigManager.PLACE_ID_OPEN ("9"). CrashApplication keeps a slot for one
 * in appOpenManager, but no screen creates or shows it, so it has no members yet.
 */
public class AppOpenManager {
}

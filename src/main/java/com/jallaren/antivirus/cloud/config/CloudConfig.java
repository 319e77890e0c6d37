package com.jallaren.antivirus.cloud.config;

import com.jallaren.antivirus.trafficmonitor.RootChecker;

/**
 * Which device-dependent tools are on. Removing system apps and cutting the network at the traffic
 * limit need root, so they are enabled on rooted phones. Without root only background processes
 * can be ended, so the one-tap boost filters its kill list.
 */
public abstract class CloudConfig {

    public static boolean isEnabled() {
        return RootChecker.isRooted();
    }

    public static boolean isKillFilterEnabled() {
        return !RootChecker.isRooted();
    }
}

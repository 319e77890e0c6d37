package com.jallaren.antivirus.trafficmonitor.model;

/**
 * An app with its traffic (ranking rows) and its firewall rule (firewall rows: a blocked flag per
 * network, true meaning the app may not use that network).
 */
public class AppTrafficInfo extends AppItem {
    public long rxBytes;
    public long txBytes;

    public boolean wifiBlocked;
    public boolean mobileBlocked;
    /** 0 for installed apps, 1 for system apps; the firewall lists the lower rank first. */
    public int sortRank;
    /** What the icon is loaded by: the package name. */
    public String iconKey;
    /** 2 marks an app on the trusted whitelist. */
    public int whitelistType;
    public String securityText;

    public long getTotalBytes() {
        return rxBytes + txBytes;
    }
}

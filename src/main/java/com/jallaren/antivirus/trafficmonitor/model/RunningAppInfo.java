package com.jallaren.antivirus.trafficmonitor.model;

/**
 * An app that holds network connections now, with how many and what it used today.
 */
public class RunningAppInfo extends AppItem {
    public int connectionCount;
    public long todayBytes;
}

package com.jallaren.antivirus.trafficmonitor.model;

/**
 * One app in the traffic lists: the uid its traffic is counted under, its package and label, and
 * whether the user ticked its row.
 */
public class AppItem {
    public int uid;
    public String packageName;
    public String name;
    public boolean selected;
}

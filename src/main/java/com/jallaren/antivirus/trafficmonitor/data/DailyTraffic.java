package com.jallaren.antivirus.trafficmonitor.data;

/**
 * The mobile traffic of one day. day is written yyyymmdd, e.g. 20240315.
 */
public class DailyTraffic {
    public int day;
    public long downloadBytes;
    public long uploadBytes;
}

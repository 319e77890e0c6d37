package com.jallaren.antivirus.trafficmonitor;

/**
 * The bytes one uid received and sent. As a connection record the uid is that of the socket's
 * owner.
 */
public class TrafficRecord {
    public int uid;
    public long rxBytes;
    public long txBytes;

    public TrafficRecord(int uid, long rxBytes, long txBytes) {
        this.uid = uid;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }
}

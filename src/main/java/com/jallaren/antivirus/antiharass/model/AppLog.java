package com.jallaren.antivirus.antiharass.model;

/**
 * When an app was last used: its package name and the time in epoch milliseconds.
 */
public class AppLog {
    private String packge_name;
    private long use_time;

    public String getPackge_name() {
        return packge_name;
    }

    public void setPackge_name(String packge_name) {
        this.packge_name = packge_name;
    }

    public long getUse_time() {
        return use_time;
    }

    public void setUse_time(long use_time) {
        this.use_time = use_time;
    }
}

package com.jallaren.antivirus.util;

/**
 * A storage card found by {@link SdcardManager}: its mount path.
 */
public class SdcardInfo {
    private final String path;

    public SdcardInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

package com.jallaren.antivirus.net;

import com.jallaren.antivirus.Value;

/**
 * Points the app and update server addresses of {@link Value} at the servers this machine names:
 * the system properties jallaren.server.app (AppServerURL) and jallaren.server.update
 * (UpdateServerURL). An address that is not set keeps the built-in one. HttpHandler reads the
 * addresses when it is made, so this runs before.
 */
public class AppServerSettings {
    public static final String APP_SERVER = "jallaren.server.app";
    public static final String UPDATE_SERVER = "jallaren.server.update";

    public static void apply() {
        String value = System.getProperty(APP_SERVER);
        if (value != null && value.length() > 0) {
            Value.AppServerURL = value;
        }
        value = System.getProperty(UPDATE_SERVER);
        if (value != null && value.length() > 0) {
            Value.UpdateServerURL = value;
        }
    }
}

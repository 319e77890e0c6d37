package com.jallaren.antivirus.net.contactservice;

import com.jallaren.antivirus.Value;

/**
 * Points the contacts and user server addresses of {@link Value} at the servers this machine
 * names: the system properties jallaren.server.contact (ContactServerURL),
 * jallaren.server.contactinfo (ContactAccountInfoURL) and jallaren.server.user (UserServerURL).
 * An address that is not set keeps the built-in one. HttpHandler reads the addresses when it is
 * made, so this runs before each request.
 */
public class ServerSettings {
    public static final String CONTACT_SERVER = "jallaren.server.contact";
    public static final String CONTACT_ACCOUNT_INFO = "jallaren.server.contactinfo";
    public static final String USER_SERVER = "jallaren.server.user";

    public static void apply() {
        String value = System.getProperty(CONTACT_SERVER);
        if (value != null && value.length() > 0) {
            Value.ContactServerURL = value;
        }
        value = System.getProperty(CONTACT_ACCOUNT_INFO);
        if (value != null && value.length() > 0) {
            Value.ContactAccountInfoURL = value;
        }
        value = System.getProperty(USER_SERVER);
        if (value != null && value.length() > 0) {
            Value.UserServerURL = value;
        }
    }
}

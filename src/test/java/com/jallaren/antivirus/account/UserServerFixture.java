package com.jallaren.antivirus.account;

import com.jallaren.antivirus.net.account.AccountClient;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.net.accountservice.AccountService;
import com.jallaren.antivirus.net.contactservice.ServerSettings;
import com.jallaren.server.VendorServer;

import java.lang.reflect.Field;

/**
 * The user server the account tests talk to: the account clients of earlier tests are forgotten
 * and the app is pointed at a fresh server.
 */
public final class UserServerFixture {
    private UserServerFixture() {
    }

    public static VendorServer start() throws Exception {
        for (Class<?> type : new Class<?>[] {AccountService.class, AccountRequestManager.class,
                AccountClient.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        VendorServer server = VendorServer.start();
        System.setProperty(ServerSettings.USER_SERVER, server.getUserServerUrl());
        return server;
    }

    public static void stop(VendorServer server) {
        server.stop();
        System.clearProperty(ServerSettings.USER_SERVER);
    }
}

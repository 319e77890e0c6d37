package com.jallaren.antivirus.util;

import com.jallaren.antivirus.core.AppContext;

import java.lang.reflect.Field;

/**
 * Drops the store singletons, so each test opens its stores on the application Robolectric made
 * for it.
 */
public final class StoreSingletons {
    private StoreSingletons() {
    }

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {NQSPFManager.class, SettingsManager.class, AppContext.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}

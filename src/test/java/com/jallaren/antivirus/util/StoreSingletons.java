package com.jallaren.antivirus.util;

import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.schedule.UpdateScheduler;
import com.jallaren.antivirus.services.TaskManagerService;

import java.lang.reflect.Field;

/**
 * Drops the store singletons (and the task manager's ActivityManager), so each test opens them on
 * the application Robolectric made for it.
 */
public final class StoreSingletons {
    private StoreSingletons() {
    }

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {NQSPFManager.class, SettingsManager.class, AppContext.class,
                UpdateScheduler.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The task manager keeps the ActivityManager of the first application that asked.
        Field activityManager = TaskManagerService.class.getDeclaredField("activityManager");
        activityManager.setAccessible(true);
        activityManager.set(null, null);
    }
}

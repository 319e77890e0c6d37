package com.jallaren.antivirus;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.applist.WhiteListStore;

/**
 * The application under test: CrashApplication as it starts, with two differences for the test
 * host. It starts as an app that has run before at this version, so the start's background
 * clean-up of residual apps (a thread that would outlive the test and hold the package list's
 * lock) is not started; and an uncaught exception on a background thread is printed instead of
 * reaching CrashHandler, whose kill path would end the test JVM. CrashHandlerTest drives
 * CrashHandler itself.
 */
public class TestCrashApplication extends CrashApplication {
    @Override
    public void onCreate() {
        try {
            // Each test gets a new application; the list store's cached handles are the last one's.
            for (Field field : WhiteListStore.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && field.getType() == SharedPreferences.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            WhiteListStore.setFirstRun(this, false);
            WhiteListStore.setSoftVersion(this,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            System.out.println("Uncaught on " + thread.getName() + ":");
            ex.printStackTrace(System.out);
        });
    }
}

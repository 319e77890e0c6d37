package com.jallaren.system.guard;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where MainService registers its guards as it starts (the phone protection). The program raises
 * no system event to them, so registering only keeps them for the process's life.
 */
public class SystemGuard {
    private static SystemGuard instance;

    private final List<Object> guards = new CopyOnWriteArrayList<Object>();

    private SystemGuard() {
    }

    public static synchronized SystemGuard getInstance(Context context) {
        if (instance == null) {
            instance = new SystemGuard();
        }
        return instance;
    }

    /** A guard registered twice is kept once. */
    public void register(Object guard) {
        if (!guards.contains(guard)) {
            guards.add(guard);
        }
    }
}

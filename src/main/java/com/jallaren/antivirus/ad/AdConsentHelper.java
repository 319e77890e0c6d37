package com.jallaren.antivirus.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide gate for ad requests. Until consent allows requests (setCanRequestAds(true)), no
 * ad may be asked for: isReadyForAdRequest is false and runWhenReadyForAdRequest keeps its task
 * until the gate opens.
 */
public final class AdConsentHelper {

    private static final Object LOCK = new Object();

    private static boolean canRequestAds;

    /**
     * Tasks waiting for the gate to open, run once each, in the order they were handed in.
     */
    private static final List<Runnable> pendingTasks = new ArrayList<Runnable>();

    private AdConsentHelper() {
    }

    /**
     * Opening the gate runs every waiting task on the main thread; closing it keeps later tasks
     * waiting again.
     */
    public static void setCanRequestAds(boolean canRequest) {
        final List<Runnable> ready;
        synchronized (LOCK) {
            canRequestAds = canRequest;
            if (!canRequest || pendingTasks.isEmpty()) {
                return;
            }
            ready = new ArrayList<Runnable>(pendingTasks);
            pendingTasks.clear();
        }
        Runnable runAll = new Runnable() {
            @Override
            public void run() {
                for (Runnable task : ready) {
                    task.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runAll);
        }
    }

    public static boolean isReadyForAdRequest() {
        synchronized (LOCK) {
            return canRequestAds;
        }
    }

    /**
     * Runs the task at once, on the calling thread, when requests are allowed; otherwise it waits
     * for setCanRequestAds(true).
     */
    public static void runWhenReadyForAdRequest(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (LOCK) {
            if (!canRequestAds) {
                pendingTasks.add(task);
                return;
            }
        }
        task.run();
    }
}

package com.jallaren.antivirus;

/**
 * Start-up step that CrashApplication.onCreate runs once per process, after the crash handler is
 * installed and before the installed-package list is refreshed. The program names no work for it
 * beyond that call, so it holds none.
 */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void init() {
    }
}

package com.jallaren.antivirus.antiharass.data;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.antiharass.data.db.AntiHarassDb;

/**
 * Clears what the app-use log holds for an app that is gone.
 */
public abstract class CallLogCleaner {
    /** Removes the package's use record from the given time on; 0 removes it whatever its time. */
    public static void removeCalls(String packageName, long since) {
        AntiHarassDb db = new AntiHarassDb(CrashApplication.getInstance());
        try {
            db.delete(packageName, since);
        } finally {
            db.close();
        }
    }
}

/*
 * Decides on a background thread which reminders are due, with at most two counted per run.
 * startChecks resets the static remindCount and, holding a lock on the class, runs the virus
 * checker and then the memory checker before calling the listener on that same background thread.
 * Each checker sets its shouldRemind flag and adds to remindCount only while it is below two, so
 * memory is counted only when the virus checks used fewer than two slots.
 */
package com.jallaren.antivirus;

import android.content.Context;

import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import memory.MemoryInfo;

public class RemindManager {
    /**
     * Shared by all checkers as a running total, reset to zero at the start of each run.
     */
    public static int remindCount = 0;
    private static RemindManager instance;
    private Context context;

    private RemindChecker virusChecker;
    private RemindChecker memoryChecker;

    private RemindManager(Context context) {
        this.context = context;
        this.virusChecker = new VirusRemindChecker();
        this.memoryChecker = new MemoryRemindChecker();
    }

    /**
     * Only the first Context passed is kept; later calls return the same instance whatever they
     * pass.
     */
    public static RemindManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemindManager(context);
        }
        return instance;
    }

    public void startChecks(final OnFinishedListener listener) {
        new Thread() {
            @Override
            public void run() {
                // Holding the class lock makes overlapping calls run one after another, so one
                // run's count cannot mix with another's.
                synchronized (RemindManager.class) {
                    remindCount = 0;
                    // Runs VIRUS then MEMORY, 0 and 1, so the virus checker always claims slots
                    // first.
                    for (int i = RemindManager.RemindChecker.VIRUS; i <= RemindManager.RemindChecker.MEMORY; i++) {
                        RemindChecker checker = getChecker(i);
                        checker.check(context);
                    }
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }
        }.start();
    }

    public RemindChecker getChecker(int type) {
        switch (type) {
            case RemindChecker.VIRUS:
                return virusChecker;
            case RemindChecker.MEMORY:
                return memoryChecker;
            default:
                // Unknown types fall back to the virus checker rather than null.
                return virusChecker;
        }
    }

    public interface OnFinishedListener {
        void onFinished();
    }

    public abstract class RemindChecker {
        public final static int VIRUS = 0;
        public final static int MEMORY = 1;
        protected boolean shouldRemind = false;

        public abstract void check(Context context);
    }

    public class VirusRemindChecker extends RemindChecker {

        private boolean virusDbExpired;
        private int updateCount;

        public VirusRemindChecker() {
            virusDbExpired = false;
            updateCount = 0;
        }

        @Override
        public void check(Context context) {
            shouldRemind = false;
            virusDbExpired = ScanCommon.isVirusDbExpired(context);
            // An expired virus database and pending forecast updates each count as one reminder;
            // with both, remindCount reaches 2 and the memory check cannot add more.
            if (virusDbExpired && RemindManager.remindCount < 2) {
                RemindManager.remindCount++;
                shouldRemind = true;
                LogUtils.logVerbose("MainRemindUtils", "nowRemindCount=" + RemindManager.remindCount + " isVirusDBExpired");
            }
            updateCount =
                SpfSettings.getIntOr(RemindManager.this.context, NQSPFManager.EnumJallaRen.virusforecast_update_num, 0);
            if (updateCount > 0 && RemindManager.remindCount < 2) {
                RemindManager.remindCount++;
                shouldRemind = true;
                LogUtils.logVerbose("MainRemindUtils", "nowRemindCount=" + RemindManager.remindCount
                    + " virusforecast_update_num");
            }

        }
    }

    public class MemoryRemindChecker extends RemindChecker {
        private int availableMemPercent;
        
        @Override
        public void check(Context context) {
            long availableMem = MemoryInfo.getAvailableMemory(context);
            long totalMem = MemoryInfo.getTotalMemory();
            // Computes the share of memory in use: with total 4000 and available 600, (4000 - 600)
            // / 4000 = 0.85 gives 85, which reminds. A total of 0 or less leaves percent at 1,
            // that is 100, so it reminds as well.
            float percent = 1f;
            if (totalMem > 0) {
                percent = ((float) totalMem - availableMem) / (float) totalMem;
            }
            availableMemPercent = (int) (percent * 100);
            if (availableMemPercent >= 80 && RemindManager.remindCount < 2) {
                RemindManager.remindCount++;
                shouldRemind = true;
                LogUtils.logVerbose("MainRemindUtils", "nowRemindCount=" + RemindManager.remindCount + " mAvailableMemPercent >= 80");
            } else {
                // Also false when usage is high but two reminders were already counted.
                shouldRemind = false;
            }
        }
    }
}

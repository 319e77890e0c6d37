/*
 * Turns traffic readings into the floating bar, usage notifications and optional blocking of
 * mobile data once usage reaches the limit. The constructor reads preferences and, when the switch
 * is on, creates the bar and starts a TrafficMonitorThread that is given mHandler and this object
 * as its listener. The listener callbacks, mainly showTraffic, share the two refresh marks and the
 * stored usage with the delayed runnable that shows usage text. The thread's own handler arrives
 * through transferHandler; until then, screen events and thread resets are skipped. refreshConfig
 * re-reads preferences, resets the marks and may lift the blocking.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.PrefStore;

import java.text.DecimalFormat;

public class TrafficStats implements TrafficBarView.TrafficBarListener,
        TrafficStatsListener {
    /**
     * Growth in bytes (32768) since the last notification that forces a new one, e.g. mark 100000
     * and traffic 140000 gives 40000 and a refresh.
     */
    private static final long SEGMENT_TO_REFRESH_NOTIFY = 32 * 1024;

    /**
     * Delay in milliseconds before the bar swaps the speed text set by showTraffic for the
     * used-traffic text.
     */
    private static final long DISPLAY_SPEED_INTERVAL = 4 * 1000;

    private Context mContext = null;

    private TrafficBarView mTrafficBarView = null;

    private TrafficMonitorThread mTrafficThread = null;

    private boolean mShowTraffic = true;

    private long mUsedTraffic = 0;

    private long mTrafficUpperLimit = 0;

    /**
     * -1 means unset: checkAndUpdateRefreshMarks seeds it from the next reading and refreshConfig
     * puts it back to -1.
     */
    private long mLastTrafficMark = -1;

    private long mLastNotificationMark = -1L;

    private int mDaysLeft = -1;

    private boolean mOverTrafficProtection = false;

    /**
     * Set as soon as the blocking thread starts, so later readings over the limit do not start it
     * again; only refreshConfig clears it.
     */
    private boolean mAppliedIptables = false;

    private boolean mSwitchOn = true;

    private long mNotifyThreshold = 0L;

    /**
     * Handler of the monitor thread; work posted here runs on that thread.
     */
    private Handler mThreadHandler = null;

    private final PrefStore<EnumTrafficStats> mTrafficConfig;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds this
     * object.
     */
    protected Handler mHandler = new Handler();

    private Runnable mChangeTextRunnable = new Runnable() {

        @Override
        public void run() {
            String text = convertTraffic(mUsedTraffic);
            // Percent of the limit used, e.g. 15 MiB of 30 MiB gives 50; a zero limit is shown as
            // 100.
            double percent = mUsedTraffic;
            if (mTrafficUpperLimit != 0) {
                percent = percent / mTrafficUpperLimit;
                percent *= 100;

            } else {
                percent = 100;
            }

            if (mTrafficBarView != null) {
                if (!mTrafficBarView.isShowing() && mShowTraffic) {
                    mTrafficBarView.show();
                }

                // The cast drops the fraction, so 49.9 is shown as 49.
                mTrafficBarView.update(text, (int) percent);
            }
        }
    };

    public TrafficStats(Context context) {
        mContext = context;

        mTrafficConfig = NQSPFManager.getInstance(mContext).trafficStatsPrefs;
        // Monitoring defaults to on, while the bar and over-limit protection default to off.
        mSwitchOn = mTrafficConfig.get(EnumTrafficStats.switch_on, true);
        mShowTraffic = mTrafficConfig.get(EnumTrafficStats.show_bar, false);
        mOverTrafficProtection = mTrafficConfig.get(EnumTrafficStats.over_protection, false);

        mNotifyThreshold = RootChecker.getNotifyThreshold(context);
        mDaysLeft = DataPlanUtil.getDaysLeft(context, false);

        // With the switch off, neither the bar nor the thread exists; refreshConfig creates them
        // if the switch is turned on later.
        if (mSwitchOn) {
            mTrafficBarView = TrafficBarView.create(mContext, this);
            mTrafficThread = new TrafficMonitorThread(mContext, mHandler, this);
            mTrafficThread.start();
        }
    }

    public void destroy() {
        // Fields are nulled so refreshConfig can tell that the thread and bar need to be created
        // again.
        if (mTrafficThread != null) {
            mTrafficThread.stopMonitoring();
            mTrafficThread = null;
        }
        if (mTrafficBarView != null) {
            mTrafficBarView.destroy();
            mTrafficBarView = null;
        }
    }

    public static String convertSpeed(double speed) {
        double convertor = 1024;
        // Negative speeds are clamped to 0. Each step up needs a value strictly above 1024, so
        // exactly 1024 stays in the lower unit.
        if (speed < 0) {
            speed = 0;
        }
        if (speed > convertor) {
            convertor *= 1024;
            if (speed > convertor) {
                convertor *= 1024;
                if (speed > convertor) {
                    speed /= 1024 * 1024 * 1024;
                    return new DecimalFormat("####.###").format(speed) + "G/s";
                } else {
                    speed /= 1024 * 1024;
                    return new DecimalFormat("####.##").format(speed) + "M/s";
                }
            } else {
                speed /= 1024;
                // Values above 999 K but not above 1024 K are shown as "1M/s".
                if (speed > 999) {
                    return "1M/s";
                }
                return new DecimalFormat("####.#").format(speed) + "K/s";
            }
        } else {
            // Values from 1000 to 1024 bytes are shown as "1K/s" to keep the text short; 2048
            // bytes falls in the next branch and gives "2K/s".
            if (speed > 999) {
                return "1K/s";
            }
            // B
            return new DecimalFormat("####").format(speed) + "B/s";
        }
    }

    /*
     * K : 1024 M : 1024 * 1024 G : 1024 * 1024 * 1024
     */
    public static String convertTraffic(long traffic) {
        double convertor = 1024;
        double trafficD = traffic;
        // Negative counts are shown as 0B.
        if (trafficD < 0) {
            trafficD = 0;
        }

        if (trafficD > convertor) {
            convertor *= 1024;
            if (trafficD > convertor) {
                convertor *= 1024;
                if (trafficD > convertor) {
                    DecimalFormat df = null;
                    trafficD /= 1024 * 1024 * 1024;
                    // Values above 9 G keep two decimals; values up to 9 G keep three.
                    if (trafficD > 9) {
                        df = new DecimalFormat("####.##");
                    } else if (trafficD > 99) {
                        df = new DecimalFormat("####.#");
                    } else {
                        df = new DecimalFormat("####.###");
                    }
                    return df.format(trafficD) + "G";
                } else {
                    DecimalFormat df = null;
                    trafficD /= 1024 * 1024;
                    // Values above 999 M show no decimals and values above 99 M show one. Smaller
                    // values show two, e.g. 5242880 bytes gives "5M".
                    if (trafficD > 999) {
                        df = new DecimalFormat("####");
                    } else if (trafficD > 99) {
                        df = new DecimalFormat("####.#");
                    } else {
                        df = new DecimalFormat("####.##");
                    }
                    return df.format(trafficD) + "M";
                }
            } else {
                // One decimal, e.g. 1536 bytes gives "1.5K".
                return new DecimalFormat("####.#").format(trafficD / 1024) + "K";
            }
        } else {
            // Values up to and including 1024 bytes are shown in bytes, e.g. "1024B".
            return new DecimalFormat("####").format(trafficD) + "B";
        }
    }

    @Override
    public void transferHandler(Handler handler) {
        mThreadHandler = handler;
    }

    @Override
    public void showTraffic(boolean cancel, int connStatus, int connCount, double speed, long traffic, long upperLimit) {
        boolean refreshNotification = false;
        int percent = 0;
        // The iptables work runs on its own thread, and the flag is set right away on the calling
        // thread. The auto-block preference is stored only when checking, applying and enabling
        // all succeed; any exception is ignored.
        if (mOverTrafficProtection && traffic >= upperLimit && !mAppliedIptables) {
            new Thread() {
                public void run() {
                    try {
                        IptablesHelper iptables = new IptablesHelper();
                        if (iptables.checkRules(mContext, false)
                                && iptables.applyRules(mContext, false)) {
                            if (iptables.enableBlocking(mContext)) {
                                mTrafficConfig.put(EnumTrafficStats.auto_blocked_all_3g_connections, true);
                            }
                        }
                        iptables.release();
                    } catch (Exception e) {
                    }
                }
            }.start();
            mAppliedIptables = true;
        }

        if (cancel) {
            refreshNotification = true;
        } else {
            refreshNotification = checkAndUpdateRefreshMarks(traffic);
        }

        // A forced refresh, or growth past the segment since the last one, reposts the traffic
        // notification; a failure to post is ignored.
        if (refreshNotification || traffic - mLastNotificationMark > SEGMENT_TO_REFRESH_NOTIFY) {
            mLastNotificationMark = traffic;
            try {
                com.jallaren.antivirus.notification.NotificationHelper.showTrafficNotification(mContext.getApplicationContext(), traffic,
                        upperLimit, mDaysLeft, false);
            } catch (Exception e) {
            }
        }

        if (connStatus == 0) {
            // E.g. 31 MiB used of a 30 MiB limit gives about 103.3, which is the over-limit case.
            // A zero limit counts as 100, which is not over.
            double convertor = upperLimit;
            if (upperLimit == 0) {
                convertor = 100;
            } else {
                convertor = traffic / convertor;
                convertor *= 100;
            }
            percent = (int) convertor;
            // Traffic over limit:
            // only show the notification traffic over.
            if (convertor > 100) {
                // Over the limit, only the over-limit and exceeded notifications are shown; the
                // threshold and remaining-days checks are skipped. Exactly 100 still takes the
                // other branch.
                com.jallaren.antivirus.notification.NotificationHelper.showOverLimitNotification(mContext.getApplicationContext(), traffic,
                        upperLimit, mDaysLeft);
                NotificationHelper.showExceededNotification(mContext.getApplicationContext(), mTrafficConfig);
            } else {
                boolean thresholdNotified = false;
                if (upperLimit > 0) {
                    // Notification: threshold notification.
                    if (upperLimit - traffic < mNotifyThreshold) {
                        // only show notification one time.
                        thresholdNotified = com.jallaren.antivirus.notification.NotificationHelper.showThresholdNotification(
                                mContext.getApplicationContext(), mTrafficConfig, mNotifyThreshold);
                    }

                    // traffic remaining.
                    // refresh notification per 1/30
                    if (traffic - mLastTrafficMark > upperLimit / 30 || refreshNotification) {
                        // Runs when traffic has grown by more than 1/30 of the limit since the
                        // last mark (integer division, e.g. a 30 MiB limit gives steps of 1 MiB),
                        // or on a forced refresh.
                        mDaysLeft = DataPlanUtil.getDaysLeft(
                                mContext.getApplicationContext(), false);
                        mLastTrafficMark = traffic;
                        // if already refresh returned notification, skip
                        // remaining notification.
                        if (!thresholdNotified) {
                            // Notification: remaining days notification.
                            int billingDay = DataPlanUtil.getBillingDay(mContext.getApplicationContext());
                            // Shown only when the billing-day value is above the days left and is
                            // at most 5, e.g. billing day 3 with 2 days left.
                            if (billingDay > mDaysLeft && billingDay <= 5) {
                                com.jallaren.antivirus.notification.NotificationHelper.showRemainingDaysNotification(
                                        mContext.getApplicationContext(), mDaysLeft);
                            }
                        }
                    }
                }
            }
            mTrafficUpperLimit = upperLimit;
            mUsedTraffic = traffic;
            // Removing before reposting means each new reading pushes the usage text back another
            // 4 s. The text appears only after 4 s with no new reading where connStatus is 0.
            mHandler.removeCallbacks(mChangeTextRunnable);
            mHandler.postDelayed(mChangeTextRunnable, DISPLAY_SPEED_INTERVAL);
        }

        // The current speed is shown at once; the usage text replaces it later through
        // mChangeTextRunnable.
        String text = convertSpeed(speed);
        if (mTrafficBarView != null) {
            if (!mTrafficBarView.isShowing() && mShowTraffic) {
                mTrafficBarView.show();
            }

            mTrafficBarView.setConnCount(connCount, false);

            mTrafficBarView.update(text, percent);
        }
    }

    @Override
    public void closeTraffic() {
        if (mHandler != null && mChangeTextRunnable != null) {
            // Cancels the pending usage text so it cannot bring the bar back after it is
            // destroyed.
            mHandler.removeCallbacks(mChangeTextRunnable);
        }
        if (mTrafficBarView != null) {
            mTrafficBarView.destroy();
        }
    }

    @Override
    public void updateConnCount(int connCount) {
        if (mTrafficBarView != null) {
            mTrafficBarView.setConnCount(connCount, true);
        }
    }

    @Override
    public void notifyTrafficBarClosed() {
        // Stops showTraffic and the runnable from reopening the bar until refreshConfig reloads
        // show_bar.
        mShowTraffic = false;
    }

    public void handleScreenEvent(final boolean screenOn) {
        if (mThreadHandler != null && mTrafficThread != null) {
            // setScreenOn runs on the monitor thread, not the caller's thread.
            mThreadHandler.post(new Runnable() {
                public void run() {
                    mTrafficThread.setScreenOn(screenOn);
                }
            });
        }
    }

    public void refreshConfig() {
        boolean switchOn = mTrafficConfig.get(EnumTrafficStats.switch_on, true);
        // Only a change of the switch creates or destroys the thread and bar; when it is
        // unchanged, they are kept as they are.
        if (mSwitchOn && !switchOn) {
            destroy();
        } else if (!mSwitchOn && switchOn) {
            if (mTrafficBarView == null) {
                mTrafficBarView = TrafficBarView.create(mContext, this);
            }
            if (mTrafficThread == null) {
                mTrafficThread = new TrafficMonitorThread(mContext, mHandler, this);
                mTrafficThread.start();
            }
        }
        mSwitchOn = switchOn;
        try {
            if (mTrafficBarView != null) {
                mTrafficBarView.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotifyThreshold = RootChecker.getNotifyThreshold(mContext);
        mOverTrafficProtection = mTrafficConfig.get(EnumTrafficStats.over_protection, false);
        mShowTraffic = mTrafficConfig.get(EnumTrafficStats.show_bar, false);
        mDaysLeft = DataPlanUtil.getDaysLeft(mContext.getApplicationContext(), false);
        // Unset marks make the next reading seed them and force a notification refresh.
        mLastNotificationMark = -1L;
        mLastTrafficMark = -1L;

        // When blocking was set up automatically, unblock3gIfNeed decides whether to lift it, and
        // mAppliedIptables is left as it was. Otherwise the flag is cleared so protection can
        // apply again.
        if (mTrafficConfig.get(EnumTrafficStats.auto_blocked_all_3g_connections, false)) {
            unblock3gIfNeed();
        } else {
            mAppliedIptables = false;
        }
        if (!mShowTraffic && mTrafficBarView != null) {
            mTrafficBarView.destroy();
        }

        if (mThreadHandler != null && mTrafficThread != null) {
            // reset and resumeMonitoring run in this order on the monitor thread.
            mThreadHandler.post(new Runnable() {
                public void run() {
                    mTrafficThread.reset();
                    mTrafficThread.resumeMonitoring();
                }
            });
        }
    }

    private boolean checkAndUpdateRefreshMarks(long traffic) {
        boolean needRefresh = false;
        // After a reset the marks are -1; a reading of 5000 sets both to 5000 and asks for a
        // refresh.
        if (mLastNotificationMark < 0) {
            mLastNotificationMark = traffic;
            needRefresh = true;
        }

        if (mLastTrafficMark < 0) {
            mLastTrafficMark = traffic;
            needRefresh = true;
        }

        // A reading below either mark, e.g. marks at 90000 and traffic 1000, moves both marks down
        // and forces a refresh. This only happens when both marks are positive and the reading is
        // not negative.
        if (traffic < mLastNotificationMark || traffic < mLastTrafficMark) {
            if (traffic >= 0) {
                if (mLastNotificationMark > 0 && mLastTrafficMark > 0) {
                    mLastNotificationMark = traffic;
                    mLastTrafficMark = traffic;
                    needRefresh = true;
                }
            }
        }
        return needRefresh;
    }

    private void unblock3gIfNeed() {
        // The default limit is 30 MiB (31457280 bytes) and the default billing day is 1.
        long upperLimit = mTrafficConfig.get(EnumTrafficStats.traffic_limit, 30L*1024*1024);
        int billingDay = mTrafficConfig.get(EnumTrafficStats.balance_day, 1);
        DataPlanUtil.TrafficUsage trafficUsage = null;
        long totalTraffic = 0;
        TrafficMonitor trafficStats = null;
        try {
            trafficStats = new TrafficMonitor(mContext, false);
            // Usage is read on the calling thread, and the monitor is always closed. On failure
            // the usage stays null and counts as 0, which lets the unblocking go ahead.
            trafficUsage = trafficStats.getUsage(null, billingDay);
        } catch (Exception e) {
        } finally {
            if (trafficStats != null) {
                trafficStats.close();
            }
        }

        if (trafficUsage != null) {
            totalTraffic = trafficUsage.received + trafficUsage.sent;
        } else {
            totalTraffic = 0;
        }

        // With protection on and usage still at or above the limit, blocking stays in place and
        // the flag is left set.
        if (mOverTrafficProtection && upperLimit <= totalTraffic) {
            return;
        } else {
            new Thread() {
                public void run() {
                    try {
                        IptablesHelper iptables = new IptablesHelper();
                        if (iptables.checkRules(mContext, false)) {
                            if (iptables.applyRules(mContext, false)) {
                                iptables.disableBlocking(mContext);
                            }
                        }
                        iptables.release();
                    } catch (Exception e) {
                    }
                }
            }.start();
            // The flag is cleared at once, before the background thread has disabled blocking or
            // even if it fails.
            mTrafficConfig.put(EnumTrafficStats.auto_blocked_all_3g_connections, false);
        }
    }
}

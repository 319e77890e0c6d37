package com.jallaren.antivirus.stats;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.view.activity.AntiharassInterceptShowActivity;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumDefault;

/**
 * The blocking figures on the app's ongoing status-bar notification: how many intercepted calls
 * and blocked SMS are still unread. A tap opens the intercept list.
 */
public final class StatsTracker {

    private StatsTracker() {
    }

    /** Shows the unread counts on the status-bar notification. */
    public static void report(Context context, int callCount, int smsCount) {
        Intent intent = new Intent(context, AntiharassInterceptShowActivity.class);
        NotificationHelper.update(context, intent,
                context.getString(R.string.antiharass_status_bar_blocked, callCount, smsCount));
    }

    /**
     * Brings the counts on the status-bar notification up to date; nothing while that
     * notification is switched off.
     */
    public static void track(Context context) {
        if (!NQSPFManager.getInstance(context).defaultPrefs.getBoolean(EnumDefault.status_bar,
                false)) {
            return;
        }
        AntiharassController controller = AntiharassController.getInstance(context);
        report(context, controller.getCallCount(0), controller.getSmsCount(0));
    }
}

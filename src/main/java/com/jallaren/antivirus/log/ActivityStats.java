package com.jallaren.antivirus.log;

import android.app.Activity;
import android.content.Context;

import com.jallaren.antivirus.adapter.GAAdapter;

/**
 * Screen statistics: a screen's visible session (start to stop) is reported to analytics. The
 * resume and pause of a screen fall inside its session, so analytics takes nothing for them.
 */
public abstract class ActivityStats {

    public static void onSessionStart(Context context) {
        if (context instanceof Activity) {
            GAAdapter.reportActivityStart((Activity) context);
        }
    }

    public static void onSessionStop(Context context) {
        if (context instanceof Activity) {
            GAAdapter.reportActivityStop((Activity) context);
        }
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }
}

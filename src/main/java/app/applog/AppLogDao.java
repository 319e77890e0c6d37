package app.applog;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.jallaren.antivirus.antiharass.model.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * When each app was last used, as the system's usage statistics record it (they cover the apps
 * used within the last year, and are empty until the user grants usage access).
 */
public class AppLogDao {
    private static final long YEAR_MILLIS = 365L * 24 * 3600 * 1000;

    private UsageStatsManager manager;

    public AppLogDao(Context context) {
        manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /** One entry per package that was used, with its last use time. */
    public List<AppLog> getLogs() {
        List<AppLog> logs = new ArrayList<AppLog>();
        if (manager == null) {
            return logs;
        }
        long now = System.currentTimeMillis();
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(now - YEAR_MILLIS, now);
        for (UsageStats usage : stats.values()) {
            if (usage.getLastTimeUsed() <= 0) {
                continue;
            }
            AppLog log = new AppLog();
            log.setPackge_name(usage.getPackageName());
            log.setUse_time(usage.getLastTimeUsed());
            logs.add(log);
        }
        return logs;
    }

    public void close() {
        manager = null;
    }
}

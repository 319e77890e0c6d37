/*
 * Checks that AppLogDao builds its log from the system usage statistics, which Robolectric's
 * shadow UsageStatsManager supplies here. Two packages are fed in. Only the one with a non-zero
 * last-used time should come back, carrying that time as its use time.
 */
package app.applog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.jallaren.antivirus.antiharass.model.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogDaoTest {

    @Test
    public void eachUsedAppComesWithItsLastUseAndUnusedOnesAreLeftOut() {
        Context context = RuntimeEnvironment.getApplication();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Every timestamp is taken from one captured now, so the expected use time, now minus 5000
        // ms, is exact.
        long now = System.currentTimeMillis();
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.reader").setFirstTimeStamp(now - 20000)
                .setLastTimeStamp(now - 1000).setLastTimeUsed(now - 5000).build());
        // A last-used time of 0 stands for a package that was never opened. It must be left out,
        // which is why the list size is 1.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.never").setFirstTimeStamp(now - 20000)
                .setLastTimeStamp(now - 1000).setLastTimeUsed(0).build());

        List<AppLog> logs = new AppLogDao(context).getLogs();

        assertEquals(1, logs.size());
        assertEquals("com.example.reader", logs.get(0).getPackge_name());
        assertEquals(now - 5000, logs.get(0).getUse_time());
    }
}

/*
 * Seeds one day of traffic through TrafficMonitor and a 10 MB limit in the traffic preferences. It
 * then opens FlowStatisticsActivity with createIntent(context, true) and checks the app list and
 * the used and remaining labels. setUp must run before the activity is built, because the screen
 * reads the stored records and preferences. The test polls the main looper until the list fills,
 * because the rows arrive after the activity is set up.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.jallaren.antivirus.trafficmonitor.ui.FlowStatisticsActivity;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.system.ByteFormat;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The day ranking of the traffic screen, from traffic the test records. */
@RunWith(RobolectricTestRunner.class)
public class FlowStatisticsActivityTest {
    private static final int OTHER_UID = 99999;
    /**
     * Bytes in a megabyte, 1024 * 1024. The limit, the mobile record and the expected labels are
     * all built from it.
     */
    private static final long MB = 1024 * 1024;

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Resetting the store singletons before writing the preferences keeps values from other
        // tests out of this one.
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
        NQSPFManager.getInstance(context).trafficStatsPrefs.put(EnumTrafficStats.traffic_limit, 10 * MB);
        NQSPFManager.getInstance(context).trafficStatsPrefs.put(EnumTrafficStats.traffic_adjust_limit_been_set, true);
        TrafficMonitor monitor = new TrafficMonitor(context, false);
        Calendar today = Calendar.getInstance();
        int ownUid = context.getApplicationInfo().uid;
        // Each uid's first record is a zero baseline and only the rise after it counts. The own
        // app gets 2048 bytes, OTHER_UID gets 4096 + 1024 = 5120, and the mobile uid gets 3 MB.
        monitor.record(today, ownUid, 0, 0);
        monitor.record(today, ownUid, 2048, 0);
        monitor.record(today, OTHER_UID, 0, 0);
        monitor.record(today, OTHER_UID, 4096, 1024);
        monitor.record(today, TrafficMonitor.UID_MOBILE, 0, 0);
        monitor.record(today, TrafficMonitor.UID_MOBILE, 3 * MB, 0);
        monitor.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDayRankingListsAppsMostFirstWithTodaysAndTheRemainingTraffic() throws Exception {
        // The flag passed to createIntent selects the day view that these assertions check.
        FlowStatisticsActivity activity = Robolectric.buildActivity(FlowStatisticsActivity.class,
                FlowStatisticsActivity.createIntent(context, true)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Waits up to 100 rounds of 20 ms until both apps are listed. The extra sleep and idle
        // after the loop give work posted later one more pass before the checks.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        // Only the two app uids are ranked and the mobile uid is not. OTHER_UID comes first with
        // 5120 bytes against the own app's 2048.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(OTHER_UID, ((AppTrafficInfo) list.getAdapter().getItem(0)).uid);
        assertEquals(context.getPackageName(), ((AppTrafficInfo) list.getAdapter().getItem(1)).packageName);
        View firstRow = list.getAdapter().getView(0, null, list);
        assertEquals(true, ((android.view.ViewGroup) firstRow).getChildCount() > 2);
        // The row's third child holds the app's formatted total of 5120 bytes.
        assertEquals(ByteFormat.formatBytes(5120), ((TextView) ((android.view.ViewGroup) firstRow).getChildAt(2)).getText().toString());

        View root = activity.getWindow().getDecorView();
        // Used today is the 3 MB mobile growth, and the remaining amount is the 10 MB limit minus
        // 3 MB, which is 7 MB.
        assertEquals(context.getString(R.string.traffic_adjust_used_text_by_day) + ByteFormat.formatBytes(3 * MB),
                text(root, R.id.trafficflow_used));
        assertEquals(context.getString(R.string.traffic_adjust_surplus_text) + ByteFormat.formatBytes(7 * MB),
                text(root, R.id.trafficflow_remain_or_over));
    }
}

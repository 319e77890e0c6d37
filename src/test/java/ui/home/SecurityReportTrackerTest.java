package ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityReportTrackerTest {

    @Test
    public void backIsHeldOnlyWhileAnOpenReportIsRunning() {
        SecurityReportTracker.onReportShown();
        assertTrue(SecurityReportTracker.isReportShowing());
        SecurityReportTracker.finish();
        assertFalse(SecurityReportTracker.isReportShowing());

        SecurityReportTracker.onReportShown();
        SecurityReportTracker.onReportHidden();
        assertFalse(SecurityReportTracker.isReportShowing());
    }
}

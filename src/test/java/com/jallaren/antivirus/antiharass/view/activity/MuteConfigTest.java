/*
 * Checks MuteConfig, which keeps the quiet-hours settings in the anti-harassment preference store
 * and asks AntiharassController whether a white list exists. A second MuteConfig is built after
 * writing, so the values are shown to persist in storage rather than in one instance. The store is
 * also read directly, to confirm where the start time is kept.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAntiHarass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuteConfigTest {

    private Context context;
    private MuteConfig config;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        // The config is built after PhoneData.setUp, so it starts from a cleared store and sees
        // the default values.
        config = new MuteConfig(context);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    @Test
    public void quietHoursStartOffFromTenToSevenAndAreKeptInTheAntiHarassStore() {
        assertFalse(config.isMuteEnabled());
        assertFalse(config.isMuteAll());
        // getTime(true) gives the start time and getTime(false) the end time; defaults are 22:00
        // and 07:00.
        assertEquals("22:00", config.getTime(true));
        assertEquals("07:00", config.getTime(false));

        config.setMuteEnabled(true);
        config.setMuteAll(true);
        config.setTime(true, "23:30");
        // A new instance must read the saved values back from the store.
        MuteConfig again = new MuteConfig(context);
        assertTrue(again.isMuteEnabled());
        assertTrue(again.isMuteAll());
        assertEquals("23:30", again.getTime(true));
        // Only the start time was changed, so the end time keeps its default.
        assertEquals("07:00", again.getTime(false));
        assertEquals("23:30", NQSPFManager.getInstance(context).antiHarassPrefs
                .getString(EnumAntiHarass.antiharass_mute_start_time));
    }

    @Test
    public void timesAreReadAsHourAndMinuteAndBadTextAsMidnight() {
        // "07:30" is split at the colon into hour 7 and minute 30.
        assertArrayEquals(new int[] {7, 30}, config.parseTime("07:30"));
        // Text without a colon, non-digits or null all give {0, 0} instead of throwing.
        assertArrayEquals(new int[] {0, 0}, config.parseTime("7.30"));
        assertArrayEquals(new int[] {0, 0}, config.parseTime("aa:bb"));
        assertArrayEquals(new int[] {0, 0}, config.parseTime(null));
    }

    @Test
    public void theWhiteListCountsOnlyWhiteEntries() {
        AntiharassController controller = AntiharassController.getInstance(context);
        BlackWhiteList item = new BlackWhiteList();
        item.setNumber("95555");
        item.setType(AntiharassController.TYPE_BLACK);
        // The same item object is added twice, first as black and then as white.
        controller.addBlackWhiteList(item);
        // A black entry alone does not count as a white list.
        assertFalse(config.hasWhiteList());

        item.setType(AntiharassController.TYPE_WHITE);
        controller.addBlackWhiteList(item);
        assertTrue(config.hasWhiteList());
    }
}

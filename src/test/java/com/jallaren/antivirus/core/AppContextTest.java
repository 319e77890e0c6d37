package com.jallaren.antivirus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumContact;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void olderContactAndTrafficKeysReachTheSameEntries() {
        AppContext.getInstance(context).prefs.putBoolean(Keys.need_auto_backup, true);
        AppContext.getInstance(context).trafficPrefs.putString(TrafficSettingKeys.traffic_adjust_sms_result, "ok");

        assertTrue(NQSPFManager.getInstance(context).contactPrefs.getBoolean(EnumContact.need_auto_backup));
        assertEquals("ok", SettingsManager.getInstance(context).trafficPrefs
                .getString(PrefKeys.traffic_adjust_sms_result));
    }
}

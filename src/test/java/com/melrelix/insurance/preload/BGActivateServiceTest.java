/*
 * Robolectric tests of the background activation service, each starting from a fresh preferences
 * singleton. A device with a stored uid should stop itself during onCreate without setting
 * bg_active_tag. A new device on connected Wi-Fi should set that tag and clear is_reg_front. It
 * should then stop itself once the main looper runs, and clear isbackground_register in onDestroy.
 */
package com.melrelix.insurance.preload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melrelix.insurance.util.NQSPFManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BGActivateServiceTest {
    /**
     * Handle taken in setUp after the reset, so both tests write to the same new instance the
     * service reads.
     */
    private NQSPFManager prefs;

    @Before
    public void setUp() throws Exception {
        Field field = NQSPFManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        prefs = NQSPFManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void activatedDeviceStopsAtOnce() {
        prefs.deviceInfoPrefs.putString(NQSPFManager.EnumJallaRen.uid, "U-123456");
        BGActivateService service = Robolectric.buildService(BGActivateService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(prefs.defaultPrefs.getBoolean(NQSPFManager.EnumDefault.bg_active_tag, false));
    }

    @Test
    public void newDeviceTriesTheActivationAndStopsWhenItEnds() {
        prefs.deviceInfoPrefs.putBoolean(NQSPFManager.EnumJallaRen.isbackground_register, true);
        prefs.isPrefs.putBoolean(NQSPFManager.EnumIs.is_reg_front, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an available, connected Wi-Fi network (subtype 0) as the active one, so the
        // activation attempt sees a network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BGActivateService service = Robolectric.buildService(BGActivateService.class).create().get();
        // Checked straight after create, before the looper runs, while the attempt is still under
        // way.
        assertTrue(prefs.defaultPrefs.getBoolean(NQSPFManager.EnumDefault.bg_active_tag, false));
        assertFalse(prefs.isPrefs.getBoolean(NQSPFManager.EnumIs.is_reg_front, true));

        // Running the posted work ends the attempt; after it the service is expected to have
        // called stopSelf.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // stopSelf under Robolectric only records the stop, so onDestroy is called by hand to
        // reach its cleanup.
        service.onDestroy();
        assertFalse(prefs.deviceInfoPrefs.getBoolean(NQSPFManager.EnumJallaRen.isbackground_register, true));
    }
}

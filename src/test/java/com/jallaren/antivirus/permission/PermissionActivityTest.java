/*
 * Checks the storage permission flow with SDK_INT forced to Android 9: the home's Clean button
 * opens PermissionActivity, its explanation dialog asks the system for both storage permissions,
 * and then either the junk clean screen opens on a grant or a failure broadcast goes out on a
 * permanent refusal. setUp resets the store singletons, turns off the first page and the menu, and
 * zeroes ThrottledClickListener's static last click time, so no click time left by another test
 * carries over. The field sdk keeps the real SDK level so that tearDown can put it back.
 */
package com.jallaren.antivirus.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.jallaren.antivirus.junkfilemanager.ui.JunkCleanActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ui.home.ThrottledClickListener;

/**
 * The storage permission screen, as the home's Clean button opens it on Android 9 and older
 * (from Android 10 on the button goes straight on or to the system's all-files settings).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Read when the test instance is made, before any test overrides SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        Application app = RuntimeEnvironment.getApplication();
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        SpfSettings.setShowMenu(app, false);
        Field lastClick = ThrottledClickListener.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void cleanWithoutStorageAsksForItAndOnGrantOpensTheJunkClean() {
        Application app = RuntimeEnvironment.getApplication();
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        // Two seconds of main looper time let the home's delayed startup work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The empty loop drains every activity the home started by itself, so the next read sees
        // only what the Clean click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home opened by itself
        }

        // SDK_INT is lowered after the home is up but before the click, so only the click's
        // handling sees Android 9.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        home.findViewById(R.id.main_button_3).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), opened.getComponent().getClassName());

        // Building the screen from the started intent gives it the same extras the home sent.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, opened)
                .setup().get();
        // the explanation comes first; allowing it asks the system for both storage permissions
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // The request must name WRITE and then READ, in that order.
        assertArrayEquals(storage, request.requestedPermissions);

        // The permissions are granted in the shadow app before the result is delivered, so a later
        // permission check agrees with the grant codes.
        shadowOf(app).grantPermissions(storage);
        screen.onRequestPermissionsResult(request.requestCode, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The junk clean start shows on the home's shadow; the earlier drain makes it the next one
        // there.
        assertEquals(JunkCleanActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingForGoodAfterTheExplanationReportsTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        final List<String> heard = new ArrayList<String>();
        // A local receiver collects the action of every get_storage_permission_action_failed
        // broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("get_storage_permission_action_failed"));

        // Built with no intent, unlike the first test, and idled so the explanation dialog is
        // showing.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // denied with "don't ask again": the system shows no rationale any more
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // Exactly one failure broadcast, not zero or a repeat.
        assertEquals(1, heard.size());
    }
}

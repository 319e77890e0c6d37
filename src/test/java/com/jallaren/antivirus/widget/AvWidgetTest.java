/*
 * Drives the home screen widget by passing button presses to AvWidget.onReceive. It checks that
 * the splash opens before the first run, that the ringer toggles, what the kill button does, and
 * the count bound on the built views. A press is an alternative-category intent whose data is
 * custom: followed by a button number; these tests use 5 to kill and 7 for the ringer.
 */
package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.melrelix.antivirus20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.applist.WhiteListStore;

import java.util.Collections;

/** The home screen widget's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AvWidgetTest {

    /**
     * Builds the intent the widget receives for a button; press(7), for example, carries the data
     * custom:7.
     */
    private static Intent press(int button) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + button));
        return intent;
    }

    @Test
    public void beforeTheFirstRunAnyButtonOpensTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // While the first run is still pending, even the ringer button opens AntiVirusSplash
        // instead of acting.
        WhiteListStore.setFirstRun(app, true);
        new AvWidget().onReceive(app, press(7));
        assertEquals(AntiVirusSplash.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringerButtonSwitchesBetweenSilentAndNormal() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Starting from normal, one press switches to silent and a second press switches back to
        // normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        new AvWidget().onReceive(app, press(7));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        new AvWidget().onReceive(app, press(7));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void killButtonEndsTheRunningAppsAndSaysHowManyAndTheMemoryFreed() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // Sets one running process, com.example.game with pid 101, for the kill button to end.
        shadowOf(manager).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 101, new String[] {"com.example.game"})));
        // lastKillTime is static state that CleanTaskTest also sets, so it is reset before the
        // press.
        DialogActivity.lastKillTime = 0;
        WhiteListStore.setFirstRun(app, false);
        new AvWidget().onReceive(app, press(5));
        // Ending the app is recorded as a background kill of its package by the shadow
        // ActivityManager.
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        // The toast reports one app ended and 0 memory freed, formatted with one_kill_result.
        assertEquals(app.getString(R.string.one_kill_result, 1, 0L), ShadowToast.getTextOfLatestToast());

        // The widget as a home screen shows it: the count of apps on the network is bound.
        View widget = AvWidget.buildViews(app, -1).apply(app, null);
        // The bound app count must be digits only.
        assertTrue(((TextView) widget.findViewById(R.id.cur_apps)).getText().toString().matches("\\d+"));
    }
}

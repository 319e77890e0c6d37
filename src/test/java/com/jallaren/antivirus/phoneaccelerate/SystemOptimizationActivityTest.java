/*
 * Drives the boost flow from end to end under Robolectric. RunningApps sets up one cached 300 MB
 * app, and the optimisation screen opens TaskList. The task list kills the ticked app and opens
 * CleanTaskResult, and the test checks its freed-memory figure and the remaining memory it saves.
 * The other tests build CleanTaskResult straight from createIntent to check a second result
 * intent, the state recorded on close, the ad layout and the Back key. Process memory comes from
 * CommonMethodTest.ProcessMemoryShadow.
 */
package com.jallaren.antivirus.phoneaccelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.ad.admob.AdmobAdFactoryMemCache;
import com.jallaren.antivirus.common.CommonMethodTest;
import com.jallaren.antivirus.taskmanager.CleanTaskResult;
import com.jallaren.antivirus.taskmanager.TaskList;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.DevConfig;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Boost from the phone optimisation screen: the task list shows the running background app,
 * kills it, and the result screen shows the memory freed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonMethodTest.ProcessMemoryShadow.class)
public class SystemOptimizationActivityTest {
    /**
     * Holds the APK files RunningApps writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        RunningApps.reset();
    }

    @Test
    public void theTaskListKillsTheTickedAppAndTheResultShowsTheMemoryFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 300 MB as a long: 300 * 1024 * 1024 = 314,572,800 bytes, the size the result later
        // reports as freed.
        RunningApps.run(app, folder.getRoot(), 300L * 1024 * 1024, "com.example.game");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is the total less 2000 MB, so 2000 MB counts as used before the boost;
        // the 1700 checked below is 2000 - 300.
        memory.availMem = AdNetworkUtil.memTotal - 2000L * 1024 * 1024;
        shadowOf(manager).setMemoryInfo(memory);

        SystemOptimizationActivity screen = Robolectric.buildActivity(SystemOptimizationActivity.class)
                .setup().get();
        // Runs the main looper's queued tasks so the screen finishes its start-up work before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.phone_accelerate).performClick();
        // The started intent is reused to build TaskList, so the task list receives exactly the
        // extras the optimisation screen sent.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskList.class.getName(), open.getComponent().getClassName());

        TaskList tasks = Robolectric.buildActivity(TaskList.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) tasks.findViewById(R.id.listview);
        // Exactly one row, for the single package given to RunningApps.run.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("game", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());

        tasks.findViewById(R.id.kill).performClick();
        // Each pass advances the looper clock by 200 ms and sleeps 20 ms of real time, so delayed
        // looper work and work on other threads can both progress; the loop stops at the first
        // started activity or after 10 s of wall time, leaving result null on timeout.
        Intent result = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            result = shadowOf(tasks).getNextStartedActivity();
        }
        // The shadow activity manager records the package last passed to killBackgroundProcesses,
        // which shows the ticked app was killed.
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertEquals(CleanTaskResult.class.getName(), result.getComponent().getClassName());
        // The memory still in use is saved in MB: 2000 used less the 300 freed.
        assertEquals(1700, app.getSharedPreferences(DevConfig.GLOBAL_SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE).getInt("remaining_memory", 0));

        // The freed memory is the size of the killed app (300 MB here).
        CleanTaskResult done = Robolectric.buildActivity(CleanTaskResult.class, result).setup().get();
        // The freed-memory block is visible because the kill freed a non-zero amount.
        assertEquals(View.VISIBLE, done.findViewById(R.id.clean_memory_layout).getVisibility());
        assertEquals("300", ((TextView) done.findViewById(R.id.clean_memory_num)).getText().toString());
    }

    /**
     * A second boost delivered to the open result screen shows its own freed memory, and a shown
     * result is recorded when the screen closes.
     */
    @Test
    public void aNewResultIntentShowsItsOwnFreedMemory() {
        Application app = RuntimeEnvironment.getApplication();
        // The figure 300 * 1024 is 307,200; createIntent(app, 100 * 1024, ...) later shows "100",
        // so the screen displays the first argument divided by 1024.
        ActivityController<CleanTaskResult> result = Robolectric.buildActivity(CleanTaskResult.class,
                CleanTaskResult.createIntent(app, 300 * 1024, 0, 1)).setup();
        // As on a phone, the open screen pauses for the new intent and then resumes.
        result.pause().newIntent(CleanTaskResult.createIntent(app, 100 * 1024, 0, 1)).resume();
        // The second intent's figure replaces the first: 102,400 / 1024 = 100, not 300.
        assertEquals("100", ((TextView) result.get().findViewById(R.id.clean_memory_num)).getText().toString());
        // Closes in device order (pause, stop, destroy), and the state is read only after destroy.
        result.pause().stop().destroy();
        // getInt returns its default 0 when nothing was written, so 1 shows the screen saved the
        // value on close.
        assertEquals(1, app.getSharedPreferences(DevConfig.GLOBAL_SETTINGS_PREFERENCE,
                Context.MODE_PRIVATE).getInt("app_state_com.jallaren.ps", 0));
    }

    /** An AdMob ad that loaded before the result opened is shown without the family card. */
    @Test
    public void anAdmobAdLoadedBeforeTheResultOpensIsNotCoveredByTheFamilyCard() {
        Application app = RuntimeEnvironment.getApplication();
        // The cache is a shared instance, so the flag set here stays visible to later tests unless
        // it is reset.
        AdmobAdFactoryMemCache ads = AdmobAdFactoryMemCache.getInstance(app);
        ads.setLoadAdmobSuccess(true);
        // The finally block turns the flag off even when an assertion throws, so no later test
        // sees a loaded ad.
        try {
            CleanTaskResult result = Robolectric.buildActivity(CleanTaskResult.class,
                    CleanTaskResult.createIntent(app, 300 * 1024, 0, 1)).setup().get();
            // Five seconds of looper time let the screen's delayed layout steps run before the
            // views are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.VISIBLE, result.findViewById(R.id.ads_container).getVisibility());
            // No children under nq_family means the family card was never added over the ad.
            assertEquals(0, ((ViewGroup) result.findViewById(R.id.nq_family)).getChildCount());
        } finally {
            ads.setLoadAdmobSuccess(false);
        }
    }

    /** A second boost that arrives after the first result finished animating also unlocks Back. */
    @Test
    public void aNewResultIntentAfterTheFirstResultEndsLetsBackLeave() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CleanTaskResult> result = Robolectric.buildActivity(CleanTaskResult.class,
                CleanTaskResult.createIntent(app, 300 * 1024, 0, 1)).setup();
        // Lets the first result's delayed work run to its end before the second intent arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        result.pause().newIntent(CleanTaskResult.createIntent(app, 100 * 1024, 0, 1)).resume();
        // Gives the second result the same five seconds to finish its own delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // true means the screen consumed Back, and isFinishing shows it then closed instead of
        // blocking.
        assertTrue(result.get().onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(result.get().isFinishing());
    }
}

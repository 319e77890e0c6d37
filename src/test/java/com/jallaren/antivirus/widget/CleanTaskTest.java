/*
 * Runs a CleanTask over three chosen processes and checks that only the other app is killed, that
 * the listener is called once, and that the shared last kill time is stamped. The task runs on the
 * calling thread, and the main looper is then idled so that results posted to it are delivered.
 */
package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.jallaren.antivirus.taskmanager.CleanFinishListener;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.util.ProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CleanTaskTest {

    @Test
    public void killsTheChosenAppsButNeverThisOneThenReports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ProcessInfo> chosen = new ArrayList<ProcessInfo>();
        chosen.add(new ProcessInfo("com.example.game"));
        // This app's own package is in the list but must not be killed.
        chosen.add(new ProcessInfo(activity.getPackageName()));
        // A process built from a null Context is also in the list.
        chosen.add(new ProcessInfo((Context) null));
        // A one-element array lets the anonymous listener count its calls.
        final int[] finished = {0};
        DialogActivity.lastKillTime = 0;
        // Taken before the run, so the stamped kill time must be at or after it.
        long before = System.currentTimeMillis();

        new CleanTask(activity, chosen, new CleanFinishListener() {
            @Override
            public void onCleanFinished() {
                finished[0]++;
            }
        }).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package killed in the background, and it must be the game.
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertEquals(1, finished[0]);
        assertTrue(DialogActivity.lastKillTime >= before);
    }
}

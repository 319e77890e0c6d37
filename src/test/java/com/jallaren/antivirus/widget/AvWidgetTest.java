package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.jallaren.antivirus.AntiVirusSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applist.WhiteListStore;

/** The home screen widget's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AvWidgetTest {

    private static Intent press(int button) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + button));
        return intent;
    }

    @Test
    public void beforeTheFirstRunAnyButtonOpensTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        WhiteListStore.setFirstRun(app, true);
        new AvWidget().onReceive(app, press(7));
        assertEquals(AntiVirusSplash.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringerButtonSwitchesBetweenSilentAndNormal() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        new AvWidget().onReceive(app, press(7));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        new AvWidget().onReceive(app, press(7));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}

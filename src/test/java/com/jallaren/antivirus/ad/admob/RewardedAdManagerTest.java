/*
 * Checks that RewardedAdManager, when no rewarded ad loads, tells its screen once through
 * updateAvDbError and never calls afterReward. UpdateScreen overrides the two hooks to count
 * calls. The order is: build the screen and idle, open the gate, load and idle, show and idle.
 * closeGate shuts the static gate afterwards.
 */
package com.jallaren.antivirus.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashApplication.class)
public class RewardedAdManagerTest {

    /** A screen that counts the two hooks the rewarded ad ends in. */
    public static class UpdateScreen extends BaseActivity {
        /**
         * Package-private counters read directly by the test; each starts at zero with a new
         * screen.
         */
        int errors;
        int rewards;

        @Override
        public void updateAvDbError() {
            errors++;
        }

        @Override
        public void afterReward() {
            rewards++;
        }
    }

    @After
    public void closeGate() {
        AdConsentHelper.setCanRequestAds(false);
    }

    @Test
    public void withNoRewardedAdTheScreenHearsThatTheUpdateCannotGoAhead() {
        UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).setup().get();
        // Lets work queued during setup finish before consent is granted, so it cannot close the
        // gate after it is opened.
        shadowOf(Looper.getMainLooper()).idle();
        AdConsentHelper.setCanRequestAds(true);
        RewardedAdManager manager = new RewardedAdManager(screen, "ca-app-pub-0000000000000000/0000000000");

        manager.loadRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        manager.showRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();

        // One error call from the single show attempt, and no reward.
        assertEquals(1, screen.errors);
        assertEquals(0, screen.rewards);
    }
}

/*
 * Checks CleanAdManager.preloadAndShowNativeAd with consent given but no network filling. The load
 * listener records start and then failure, the show listener is never called, and the container
 * gets no child. The steps are: build an activity and idle, open the gate, make the call and idle.
 * closeGate shuts the static gate after the test.
 */
package com.jallaren.antivirus.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.library.ad.TestPlaces.RecordingLoadListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdShowListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashApplication.class)
public class CleanAdManagerTest {

    @After
    public void closeGate() {
        AdConsentHelper.setCanRequestAds(false);
    }

    @Test
    public void cleanResultNativeReportsTheFailureAndShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets start-up work on the main looper finish before the gate is opened, so that work
        // cannot close it again.
        shadowOf(Looper.getMainLooper()).idle();
        AdConsentHelper.setCanRequestAds(true);
        FrameLayout container = new FrameLayout(activity);
        // One list for both listeners, so the order of load and show events can be checked
        // together.
        final List<String> events = new ArrayList<String>();

        CleanAdManager.preloadAndShowNativeAd(container, new RecordingLoadListener(events), new AdShowListener() {
            @Override
            public void onShow(AdInfo adInfo, int location) {
                events.add("show");
            }

            @Override
            public void onClick(AdInfo adInfo, int location) {
            }

            @Override
            public void onClose(AdInfo adInfo, int location) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The junk clean result hides its loading view on the failure and shows its self ad.
        assertEquals("[start, failure]", events.toString());
        // Nothing was added to the container, because no ad loaded.
        assertEquals(0, container.getChildCount());
    }
}

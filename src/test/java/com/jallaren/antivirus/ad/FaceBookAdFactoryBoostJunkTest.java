/*
 * Checks the boost-junk Facebook factory when loading fails under the test runtime. The factory is
 * got through getInstance. A listener records each callback in events. Two requests are made
 * before the main looper is idled, and the test expects exactly one failure, no success, and no
 * native ad kept. tearDown calls setFactoryNull so a later test does not get this instance.
 */
package com.jallaren.antivirus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.ads.NativeAd;
import com.jallaren.antivirus.CrashApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashApplication.class)
public class FaceBookAdFactoryBoostJunkTest {

    /**
     * JUnit makes a new test object for each test method, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<String>();

    @After
    public void tearDown() {
        FaceBookAdFactoryBoostJunk.getInstance("").setFactoryNull();
    }

    @Test
    public void boostResultHearsTheFacebookFailureOnceAndKeepsNoAd() {
        Context context = RuntimeEnvironment.getApplication();
        FaceBookAdFactoryBoostJunk factory = FaceBookAdFactoryBoostJunk.getInstance("YOUR_FACEBOOK_PLACEMENT_ID");
        factory.setAdLoadListener(new FaceBookAdLoadListener() {
            @Override
            public void onFaceBookAdClick() {
            }

            @Override
            public void onFaceBookAdLoadFail(String errorString) {
                events.add("fail");
            }

            @Override
            public void onFaceBookAdLoadSuccess(List<NativeAd> arrayList) {
                events.add("success");
            }
        });

        factory.requestAd(context);
        // A second request before the looper runs; the assertion below expects it to add no second
        // failure.
        factory.requestAd(context);
        // Runs the callbacks the requests posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The boost result page then shows the family card in the ad's place.
        assertEquals("[fail]", events.toString());
        assertFalse(factory.isLoadSuccess());
        assertEquals(0, factory.getNativeAd().size());
    }
}

/*
 * Checks that ProtectionMainActivity shows a saved app's icon in the finance section once a
 * background load finishes. setUp clears the stores and the static instance field of GalneVia, so
 * the test builds a new instance. The test installs one app, gives it a known icon drawable and
 * saves it through GalneVia. It then opens the screen and polls until the first cell's background
 * is that same drawable object.
 */
package com.jallaren.antivirus.protection;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jallaren.antivirus.util.InstalledApps;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import app.galnevia.GalneVia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProtectionMainActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        Field store = GalneVia.class.getDeclaredField("instance");
        store.setAccessible(true);
        // The static instance is set to null by reflection so getInstance builds a new one for
        // this test.
        store.set(null, null);
    }

    @Test
    public void aProtectedAppsIconIsLoadedInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = InstalledApps.install("com.example.bank", "Bank");
        Drawable icon = new ColorDrawable(Color.GREEN);
        // The shadow returns this exact drawable object, so assertSame below can compare by
        // identity.
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(info.packageName, icon);
        // As the add screen saves a checked app in the financial section.
        GalneVia.getInstance(app).savePackage(info.packageName, 1, 1, 1, 1);

        ProtectionMainActivity screen = Robolectric.buildActivity(ProtectionMainActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.finance).findViewById(R.id.item_content);
        // The first child of the grid's first row, where the one saved app should appear.
        View cell = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        // Up to 100 rounds of a 20 ms sleep and a looper idle, about 2 s, stopping as soon as the
        // icon is set; the assertion after the loop catches a timeout.
        for (int i = 0; i < 100 && cell.getBackground() != icon; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(icon, cell.getBackground());
    }
}

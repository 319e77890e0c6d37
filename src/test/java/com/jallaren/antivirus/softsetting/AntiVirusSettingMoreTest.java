/*
 * Walks from the AntiVirusSetting hub's about row into AntiVirusSettingMore and checks what each
 * control on that screen starts. Two controls open view intents for the licence and privacy pages.
 * Feedback opens a chooser around a SENDTO mail whose subject begins with the product name and
 * version. The about control opens a dialog showing the version and build number. The about screen
 * is built from the very intent the hub started, so any extras the hub adds reach it.
 */
package com.jallaren.antivirus.softsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppConstants;

/** The about screen, opened from the settings hub: its links, the feedback mail and the version. */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusSettingMoreTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void rowsOpenThePagesTheMailAndTheVersionDialog() {
        AntiVirusSetting hub = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        ListView rows = hub.findViewById(R.id.setting_lv);
        int about = AntiVirusSetting.ROW_ABOUT;
        // Clicks the ROW_ABOUT row with a freshly inflated view, passing the row index as both
        // position and id.
        rows.performItemClick(rows.getAdapter().getView(about, null, rows), about, about);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(AntiVirusSettingMore.class.getName(), next.getComponent().getClassName());
        AntiVirusSettingMore screen = Robolectric.buildActivity(AntiVirusSettingMore.class, next).setup().get();
        // The software problem entry is expected hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.software_problem).getVisibility());

        screen.findViewById(R.id.license_agreement).performClick();
        Intent eula = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertEquals("https://policy.example/eula.html", eula.getDataString());
        screen.findViewById(R.id.privacy_policy).performClick();
        assertEquals("https://policy.example/privacy.html", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.feed_back).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent itself travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@support.example", mail.getDataString());
        // Only the subject's prefix is fixed. Whatever follows the version and its comma is not
        // checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Mobile Security, " + AppConstants.VERSION_NAME + ", "));

        screen.findViewById(R.id.about_software).performClick();
        // The version text is read from the latest dialog the click opened. It must equal the
        // formatted string resource, with VERSION_NAME and BUILD_NUMBER turned to text.
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.about_version_builder);
        assertEquals(screen.getString(R.string.main_set_about_version_build,
                AppConstants.VERSION_NAME, AppConstants.BUILD_NUMBER + ""), version.getText().toString());
    }
}

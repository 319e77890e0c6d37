package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallaren.antivirus.privatesoft.PrivacyMainActivity;
import com.jallaren.antivirus.softsetting.AntiVirusSetting;
import com.jallaren.antivirus.softwaremanager.SoftwareManagerMainActivity;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.SpreadDescDialog;

/** The More menu: each entry opens its screen, an app that isn't installed is promoted. */
@RunWith(RobolectricTestRunner.class)
public class MenuMoreActivityTest {

    private MenuMoreActivity menu;

    @Before
    public void openMenu() {
        menu = Robolectric.buildActivity(MenuMoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened(int entryId) {
        menu.findViewById(entryId).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenSettingsAppManagerAndPrivacy() {
        assertEquals(AntiVirusSetting.class.getName(), opened(R.id.setting));
        assertEquals(SoftwareManagerMainActivity.class.getName(), opened(R.id.app));
        assertEquals(PrivacyMainActivity.class.getName(), opened(R.id.privacy));
    }

    @Test
    public void vaultNotInstalledIsPromotedInADialog() {
        menu.findViewById(R.id.vault).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpreadDescDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

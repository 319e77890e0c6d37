/*
 * Checks the More menu's entries, building the menu and idling the main looper once per test.
 * Settings, app manager and privacy each start their own activity, which opened() reads back. The
 * vault entry, whose app is not installed here, starts nothing and shows a SpreadDescDialog; that
 * dialog's button opens a market details link for com.jallaren.ps. Opening the privacy choices
 * twice and then allowing ad requests must put exactly one loading view into the ad container.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.privatesoft.PrivacyMainActivity;
import com.jallaren.antivirus.softsetting.AntiVirusSetting;
import com.jallaren.antivirus.softwaremanager.SoftwareManagerMainActivity;
import com.jallaren.antivirus.widget.LoadingViewAirship;
import com.jallaren.antivirus.widget.LoadingViewBall;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.dialog.SpreadDescDialog;

/** The More menu: each entry opens its screen, an app that isn't installed is promoted. */
@RunWith(RobolectricTestRunner.class)
public class MenuMoreActivityTest {

    private MenuMoreActivity menu;

    @Before
    public void openMenu() {
        menu = Robolectric.buildActivity(MenuMoreActivity.class).setup().get();
        // Runs work the menu posted during setup so each test starts from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened(int entryId) {
        menu.findViewById(entryId).performClick();
        // getNextStartedActivity removes the intent from the queue, so consecutive calls each see
        // only their own entry's start.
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
        // With the vault app absent, the click must show the promotion instead of launching
        // anything.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpreadDescDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vaultPromotionButtonOpensItsStorePage() {
        // Registers a store activity that answers market view intents; the assertion below expects
        // the started intent to name this component.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager packages = shadowOf(menu.getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        packages.addIntentFilterForActivity(store, market);

        menu.findViewById(R.id.vault).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_layout).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store, opened.getComponent());
        assertEquals("com.jallaren.ps", opened.getData().getQueryParameter("id"));
        assertTrue(opened.getData().toString().startsWith("market://details?"));
    }

    @Test
    public void privacyChoicesOpenedTwiceStartTheAdSlotOnce() {
        // The finally block sets the static consent flag back to false even if a step throws, so
        // later tests don't run with ads allowed.
        try {
            menu.findViewById(R.id.gdpr_click).performClick();
            // Two clicks in a row model the privacy choices being opened twice before consent
            // arrives.
            menu.findViewById(R.id.gdpr_click).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Consent is granted only after both clicks are handled; the count below checks that
            // the slot started once, not once per click.
            AdConsentHelper.setCanRequestAds(true);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AdConsentHelper.setCanRequestAds(false);
        }

        ViewGroup slot = (ViewGroup) menu.findViewById(R.id.rl_container);
        int loadingViews = 0;
        // Only loading views are counted; other children of the container are ignored.
        for (int i = 0; i < slot.getChildCount(); i++) {
            View child = slot.getChildAt(i);
            if (child instanceof LoadingViewAirship || child instanceof LoadingViewBall) {
                loadingViews++;
            }
        }
        assertEquals(1, loadingViews);
    }
}

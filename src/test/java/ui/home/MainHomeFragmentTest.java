/*
 * Robolectric tests of the home screen's four main buttons and of the first-visit privacy popup.
 * openHome resets stored singletons and preferences, zeroes the click throttle and registers
 * external storage. It then builds the home activity, runs the looper and drains any starts the
 * home made on its own. click advances looper time, taps a button and returns the next started
 * activity, or null. The clean test sets the all-files access op to errored between its two
 * clicks, so both branches run.
 */
package ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.junkfilemanager.ui.JunkCleanActivity;
import com.jallaren.antivirus.scan.ui.ScanMainActivity;
import com.jallaren.antivirus.securityreport.SecurityReportFragment;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home screen's buttons, each opening its job. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

    private SlidePanel home;

    @Before
    public void openHome() throws Exception {
        StoreSingletons.reset();
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        // Set to true here; the popup test expects the home to turn it false when it offers the
        // policy.
        SpfSettings.setShowMenu(RuntimeEnvironment.getApplication(), true);
        // The click throttle's last click is kept across tests; the clock starts again in each.
        Field lastClick = ThrottledClickListener.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // Environment.isExternalStorageManager asks about the first external storage.
        ShadowEnvironment.addExternalDir(
                Environment.getExternalStorageDirectory().getPath());
        home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one recorded start, so the loop ends at the first null. After that,
        // tests see only starts caused by their own clicks.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home opened by itself
        }
    }

    private Intent click(int buttonId) {
        // The buttons take one click a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void scanButtonOpensTheScan() {
        assertEquals(ScanMainActivity.class.getName(),
                click(R.id.main_button_1).getComponent().getClassName());
    }

    @Test
    public void checkUpButtonShowsTheSecurityReport() {
        // Starts no activity: the report is expected as a child fragment in the securty_part
        // container.
        click(R.id.main_button_2);
        MainHomeFragment fragment = (MainHomeFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.main_home_fragment);
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.securty_part)
                instanceof SecurityReportFragment);
    }

    @Test
    public void cleanButtonOpensTheJunkCleanWithStorageAccessAndElseAsksForIt() {
        assertEquals(JunkCleanActivity.class.getName(),
                click(R.id.main_button_3).getComponent().getClassName());

        // With MODE_ERRORED on the all-files op, the storage-manager check fails. The second click
        // is then expected to open this package's settings page instead of the cleaner.
        shadowOf((AppOpsManager) home.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, home.getApplicationInfo().uid,
                home.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent asked = click(R.id.main_button_3);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        // The settings intent names the app through a package: URI.
        assertEquals("package:" + home.getPackageName(), asked.getDataString());
    }

    @Test
    public void memberButtonOpensTheMemberScreen() {
        assertEquals(MemberActivity.class.getName(),
                click(R.id.main_button_4).getComponent().getClassName());
    }

    @Test
    public void firstHomeOfANonMemberOffersThePrivacyPolicyOnce() {
        // The popup was shown during openHome and nothing since has opened another, so it is still
        // the latest dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertEquals(false, SpfSettings.isShowMenu(home));
        TextView note = popup.findViewById(R.id.tv_title_for_main_bottom_pop3);
        // Takes the first clickable span in the popup's text and clicks it as the user would.
        ClickableSpan link = ((Spanned) note.getText()).getSpans(0, note.getText().length(),
                ClickableSpan.class)[0];
        link.onClick(note);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(DeclareNote.class.getName(), policy.getComponent().getClassName());
        // The extra key is read as protocal_url, spelled as the screen uses it.
        assertEquals("https://policy.example/privacy.html", policy.getStringExtra("protocal_url"));
    }
}

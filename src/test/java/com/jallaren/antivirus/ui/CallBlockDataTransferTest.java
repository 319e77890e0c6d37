/*
 * Robolectric tests for moving the call blocker's black and white lists into a companion app.
 * setUp registers a fake content provider under the companion's authority, installs a package
 * named like the companion, and adds one black-listed number. transferFromMoreMenu drives the
 * user's path: open More, tap the blocker entry, accept the offer and wait for the worker's next
 * dialog. The provider's bulkInsert return value decides the outcome. With 1 the local list is
 * emptied and the transfer is marked finished. With 0 the rows were sent but the local data stays
 * and the transfer can be offered again.
 */
package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.jallaren.antivirus.MenuMoreActivity;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBlockDataTransferTest {

    /** The companion app's provider, for the test only: keeps what it is given, answers status. */
    public static class CompanionProvider extends ContentProvider {
        /**
         * Static, so it outlives each test and setUp has to clear it. Each entry is the URI's last
         * path segment and the row's address, for example "blackwhitelist:95555".
         */
        static final List<String> received = new ArrayList<String>();
        /**
         * Returned by every bulkInsert call. setUp sets it back to 1, and the refusal test lowers
         * it to 0.
         */
        static int status = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int bulkInsert(Uri uri, ContentValues[] values) {
            // Adds one entry per row. An empty array adds nothing but still returns status.
            for (ContentValues row : values) {
                received.add(uri.getLastPathSegment() + ":" + row.getAsString("address"));
            }
            return status;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Context context;
    private AntiharassController controller;

    @Before
    public void setUp() {
        // Paired with PhoneData.reset in tearDown.
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        CompanionProvider.received.clear();
        CompanionProvider.status = 1;
        // Binds the fake provider to the companion's authority, so the transfer's bulk insert
        // lands here.
        Robolectric.setupContentProvider(CompanionProvider.class,
                "com.jallaren.cm.db.dao.PrivacyDataProvider");
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.jallaren.mm";
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = "com.jallaren.mm";
        // The package manager now reports the companion package as installed.
        shadowOf(context.getPackageManager()).installPackage(companion);
        controller = AntiharassController.getInstance(context);
        BlackWhiteList item = new BlackWhiteList();
        item.setNumber("95555");
        item.setType(AntiharassController.TYPE_BLACK);
        // One black-listed number, 95555. After a successful transfer its absence shows that it
        // moved.
        controller.addBlackWhiteList(item);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /** Opens More, taps the blocker entry and accepts the transfer; waits for the worker. */
    private void transferFromMoreMenu() throws InterruptedException {
        MenuMoreActivity menu = Robolectric.buildActivity(MenuMoreActivity.class).setup().get();
        // Runs the menu's startup work that was posted to the main looper before the entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.antiSpam).performClick();
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        // The builder puts the "transfer" text and listener on the button with id negativeButton.
        android.widget.Button transfer = (android.widget.Button) offer.findViewById(R.id.negativeButton);
        assertEquals(menu.getString(R.string.callblocker_data_transfer_dialog_btn_transfer),
                transfer.getText().toString());
        transfer.performClick();
        // The wait dialog is up; the worker's last step puts the next dialog up.
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        // Polls at most 500 times, 10 ms apart (about 5 s), until a newer dialog replaces the wait
        // dialog. If none appears, the loop just ends and the assertions that follow decide.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == waiting; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theListsGoToTheCompanionAppAndLeaveThisOne() throws Exception {
        transferFromMoreMenu();

        assertTrue(CompanionProvider.received.contains("blackwhitelist:95555"));
        // A successful transfer removes the moved entries from this app.
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_BLACK).isEmpty());
        assertTrue(CallBlockDataTransfer.isTransferFinished(context));
        // Done once: nothing is offered again.
        assertFalse(CallBlockDataTransfer.maybeShowTransferDialog(
                Robolectric.buildActivity(MenuMoreActivity.class).setup().get(),
                CallBlockDataTransfer.Source.MorePage));
    }

    @Test
    public void aRefusedTransferKeepsTheDataForARetry() throws Exception {
        // The provider refuses every bulk insert from here on.
        CompanionProvider.status = 0;
        transferFromMoreMenu();

        // The one row still reached the provider, yet the local list keeps its entry and the
        // transfer stays unfinished.
        assertEquals(1, CompanionProvider.received.size());
        assertEquals(1, controller.getBlockedList(AntiharassController.TYPE_BLACK).size());
        assertFalse(CallBlockDataTransfer.isTransferFinished(context));
    }
}

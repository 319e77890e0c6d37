/*
 * Drives the two invite screens in turn: QuickContacts lists contacts from a fake contacts
 * provider and, on confirm, starts ContactsToSendSMS with the picks, and that screen sends the
 * invite through SmsManager. setUp puts a default SMS service into TelephonyManager's static field
 * and clears messages kept by the shared SmsManager, and tearDown clears the field again. Intent
 * extras carry the count, the text's prefix and suffix and, optionally, numbers already chosen;
 * without the count, both screens finish and the send screen starts the home activity. Other tests
 * cover a provider that refuses the query and the dialog shown on back.
 */
package com.jallaren.antivirus.freestrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.jallaren.antivirus.HomeActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.contact.vcard.FakeContactsProvider;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The invite screens: pick contacts with mobile numbers, then send them the SMS. */
@RunWith(RobolectricTestRunner.class)
public class QuickContactsTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // SmsManager asks the phone's SMS service which SIM sends the text; Robolectric has none, so
        // one giving the framework's default answers stands in (TelephonyManager keeps it in sISms).
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", new ISms.Default());
        // SmsManager.getDefault() lives as long as the sandbox: drop what other tests sent.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    @After
    public void tearDown() {
        // Clears the static service set in setUp so it does not carry into later tests in the same
        // sandbox.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
    }

    @Test
    public void pickedMobileContactIsSentTheInvite() {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        // Only Ann has a mobile number; Bob's home number must not be offered.
        contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555-0100");
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuickContacts.class)
                .putExtra("com.jallaren.antivirus.SMS_COUNT", 1)
                .putExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX", "Try it")
                .putExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX", " http://x");
        QuickContacts pick = Robolectric.buildActivity(QuickContacts.class, start).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.ListView_Contacs);
        // populateItems lays out the list's rows, so getChildAt(0) returns a real view to tap.
        shadowOf(list).populateItems();
        // Only the mobile number is offered.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // The tap ticks row 0, and Confirm then hands the picks to the send screen.
        list.performItemClick(row, 0, 0);
        pick.findViewById(R.id.Button_Confirm).performClick();

        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(ContactsToSendSMS.class.getName(), next.getComponent().getClassName());
        ContactsToSendSMS send = Robolectric.buildActivity(ContactsToSendSMS.class, next).setup().get();
        send.findViewById(R.id.Button_Send).performClick();

        ShadowSmsManager.TextMultipartParams sms =
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The number is sent with its dash removed: "555-0100" becomes "5550100".
        assertEquals("5550100", sms.getDestinationAddress());
        assertEquals("Try it http://x", String.join("", sms.getParts()));
        // The contact counts as sent: the button waits for new picks.
        assertEquals(false, send.findViewById(R.id.Button_Send).isEnabled());
    }

    /** Chosen numbers without their names (an older caller) still reach the send screen. */
    @Test
    public void numbersWithoutNamesCanStillBeConfirmed() {
        FakeContactsProvider.install().addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555-0100");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuickContacts.class)
                .putExtra("com.jallaren.antivirus.SMS_COUNT", 1)
                .putStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER",
                        new ArrayList<String>(Arrays.asList("5550100")));
        QuickContacts pick = Robolectric.buildActivity(QuickContacts.class, start).setup().get();
        // Confirm is pressed without tapping any row; the preselected number alone is enough to go
        // on.
        pick.findViewById(R.id.Button_Confirm).performClick();
        assertEquals(ContactsToSendSMS.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refused contacts query (no contacts permission) closes the picker instead of crashing. */
    @Test
    public void aRefusedContactsQueryClosesThePicker() {
        // Registers the refusing provider under the contacts authority, so the picker's query
        // reaches it.
        Robolectric.setupContentProvider(RefusingContactsProvider.class, ContactsContract.AUTHORITY);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuickContacts.class)
                .putExtra("com.jallaren.antivirus.SMS_COUNT", 1);
        QuickContacts pick = Robolectric.buildActivity(QuickContacts.class, start).setup().get();
        assertTrue(pick.isFinishing());
    }

    /** Without the count extra (a relaunch from history) both screens hand over to the home. */
    @Test
    public void withoutTheCountBothScreensGoHome() {
        FakeContactsProvider.install();
        // The intent has no extras at all, so neither screen gets a count.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), QuickContacts.class);
        QuickContacts pick = Robolectric.buildActivity(QuickContacts.class, bare).setup().get();
        assertTrue(pick.isFinishing());
        // The same extra-less intent is reused for the send screen.
        bare.setClass(RuntimeEnvironment.getApplication(), ContactsToSendSMS.class);
        ContactsToSendSMS send = Robolectric.buildActivity(ContactsToSendSMS.class, bare).setup().get();
        assertTrue(send.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(send).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back on either screen asks before leaving. */
    @Test
    public void backAsksBeforeLeaving() {
        FakeContactsProvider.install();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuickContacts.class)
                .putExtra("com.jallaren.antivirus.SMS_COUNT", 1);
        QuickContacts pick = Robolectric.buildActivity(QuickContacts.class, start).setup().get();
        // The picker is sent a key-down event for back and the send screen a key-up event; each
        // must show a dialog and stay open.
        pick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());

        start.setClass(RuntimeEnvironment.getApplication(), ContactsToSendSMS.class);
        ContactsToSendSMS send = Robolectric.buildActivity(ContactsToSendSMS.class, start).setup().get();
        send.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The send screen must show a new dialog of its own, not leave the picker's as the latest
        // one.
        assertTrue(ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Every query throws SecurityException, as a query without the contacts permission does.
     */
    public static class RefusingContactsProvider extends FakeContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            throw new SecurityException("READ_CONTACTS not granted");
        }
    }
}

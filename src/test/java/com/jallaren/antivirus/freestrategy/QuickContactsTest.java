package com.jallaren.antivirus.freestrategy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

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
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
    }

    @Test
    public void pickedMobileContactIsSentTheInvite() {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555-0100");
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuickContacts.class)
                .putExtra("com.jallaren.antivirus.SMS_COUNT", 1)
                .putExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX", "Try it")
                .putExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX", " http://x");
        QuickContacts pick = Robolectric.buildActivity(QuickContacts.class, start).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.ListView_Contacs);
        shadowOf(list).populateItems();
        // Only the mobile number is offered.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        pick.findViewById(R.id.Button_Confirm).performClick();

        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(ContactsToSendSMS.class.getName(), next.getComponent().getClassName());
        ContactsToSendSMS send = Robolectric.buildActivity(ContactsToSendSMS.class, next).setup().get();
        send.findViewById(R.id.Button_Send).performClick();

        ShadowSmsManager.TextMultipartParams sms =
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        assertEquals("Try it http://x", String.join("", sms.getParts()));
        // The contact counts as sent: the button waits for new picks.
        assertEquals(false, send.findViewById(R.id.Button_Send).isEnabled());
    }
}

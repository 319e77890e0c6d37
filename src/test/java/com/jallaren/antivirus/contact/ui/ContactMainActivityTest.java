package com.jallaren.antivirus.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.jallaren.antivirus.contact.vcard.FakeContactsProvider;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactMainActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void showsThePhonesContactCountOnlyWithReadPermission() {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555 0100");
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        ContactMainActivity denied = Robolectric.buildActivity(ContactMainActivity.class).setup().get();
        assertEquals(" 0", ((TextView) denied.findViewById(R.id.contacts_number)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactMainActivity activity = Robolectric.buildActivity(ContactMainActivity.class).setup().get();
        assertEquals(" 2", ((TextView) activity.findViewById(R.id.contacts_number)).getText().toString());
    }
}

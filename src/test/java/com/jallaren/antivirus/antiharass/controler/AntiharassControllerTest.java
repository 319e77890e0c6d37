/*
 * Runs the anti-harassment controller against fake phone data and checks its black and white
 * lists, the system call log, contact lookups, the SMS inbox, intercept records and blocked SMS.
 * Each test seeds rows through PhoneData, or writes them straight into an NqDatabase, and then
 * reads them back through the controller. The checks cover counts, newest-first order and matching
 * of one number written in different ways. setUp prepares PhoneData before fetching the
 * controller, and tearDown resets PhoneData so one test's rows are not seen by the next.
 */
package com.jallaren.antivirus.antiharass.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.HarassCall;
import com.jallaren.antivirus.antiharass.model.InterceptRecord;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.antiharass.model.SystemSms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.jallaren.antivirus.scan.AppScanResults;
import storage.NqDatabase;

@RunWith(RobolectricTestRunner.class)
public class AntiharassControllerTest {

    private Context context;
    private AntiharassController controller;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        controller = AntiharassController.getInstance(context);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /**
     * Builds an entry that has not been saved yet. The list counts below show that type 1 entries
     * land on the black list and type 0 entries on the white list.
     */
    private static BlackWhiteList entry(String number, String name, int type) {
        BlackWhiteList item = new BlackWhiteList();
        item.setNumber(number);
        item.setName(name);
        item.setType(type);
        return item;
    }

    @Test
    public void aNumberIsOnAListOnceWhateverItsSpelling() {
        // The first add stores the spelling "(650) 555-1234" with no name and returns the new
        // row's id. The next two adds carry the same digits, 6505551234, so they match this row
        // instead of adding rows: the first sets the name, and the empty name of the second leaves
        // it in place.
        long id = controller.addBlackWhiteList(entry("(650) 555-1234", null, 1));
        // The same number spelled another way names the row instead of adding one.
        assertEquals(id, controller.addBlackWhiteList(entry("650-555-1234", "Spammer", 1)));
        // A name left empty keeps the one stored.
        controller.addBlackWhiteList(entry("6505551234", "", 1));
        // Stores a different number on the other list, so each list ends with exactly one entry.
        controller.addBlackWhiteList(entry("10086", "Carrier", 0));

        List black = controller.getBlockedList(AntiharassController.TYPE_BLACK);
        assertEquals(1, black.size());
        assertEquals("Spammer", ((BlackWhiteList) black.get(0)).getName());
        // The stored number keeps the spelling of the first add, even though later adds used other
        // spellings.
        assertEquals("(650) 555-1234", ((BlackWhiteList) black.get(0)).getNumber());
        assertEquals(1, controller.getBlockedList(AntiharassController.TYPE_WHITE).size());
        // The lookup checks both lists and ignores punctuation: dots still match the stored
        // parenthesised form, and "10086" is found on the white list.
        assertTrue(controller.isInBlackWhiteList("650.555.1234"));
        assertTrue(controller.isInBlackWhiteList("10086"));
        assertFalse(controller.isInBlackWhiteList("6505550000"));

        // The return value is the number of rows removed. A spaced spelling still finds the entry,
        // and the type must be 1 to match it.
        assertEquals(1, controller.removeFromBlackWhiteList("650 555 1234", 1));
        assertFalse(controller.isInBlackWhiteList("6505551234"));
    }

    @Test
    public void theCallLogIsReadNewestFirstAndFiltered() {
        // The call times 1000, 3000 and 2000 are added out of order, so newest-first sorting is
        // visible: the 3000 call comes back first.
        PhoneData.addCall("6505551000", null, CallLog.Calls.INCOMING_TYPE, 1000L, 30);
        PhoneData.addCall("6505552000", "Bob", CallLog.Calls.OUTGOING_TYPE, 3000L, 60);
        PhoneData.addCall("6505553000", null, CallLog.Calls.MISSED_TYPE, 2000L, 0);

        List all = controller.getCallLogs();
        assertEquals(3, all.size());
        assertEquals("6505552000", ((SystemCallLog) all.get(0)).getAddress());
        // The name comes from the call log row itself, not from contacts; no contact is added in
        // this test.
        assertEquals("Bob", ((SystemCallLog) all.get(0)).getName());

        // getCallLogs offers each log to accept and keeps only those that return true. Here only
        // the call at 2000 is missed.
        List missed = controller.getCallLogs(new CallLogFilter() {
            @Override
            public boolean accept(SystemCallLog log) {
                return log.getType() == CallLog.Calls.MISSED_TYPE;
            }
        });
        assertEquals(1, missed.size());
        assertEquals("6505553000", ((SystemCallLog) missed.get(0)).getAddress());
    }

    @Test
    public void harassCallsAreTheReceivedCallsAndCanBeRemovedFromTheCallLog() {
        PhoneData.addCall("6505551000", null, CallLog.Calls.INCOMING_TYPE, 1000L, 30);
        PhoneData.addCall("6505552000", null, CallLog.Calls.OUTGOING_TYPE, 3000L, 60);
        PhoneData.addCall("6505553000", null, CallLog.Calls.MISSED_TYPE, 2000L, 0);

        // Of three calls only the incoming and the missed one count, so the outgoing call at 3000
        // is dropped. The missed call at 2000 is newest and so comes ahead of the incoming call at
        // 1000.
        List calls = controller.getHarassCalls();
        assertEquals(2, calls.size());
        HarassCall newest = (HarassCall) calls.get(0);
        assertEquals("6505553000", newest.phoneNumber);
        // Date and duration come back as strings, "2000" and "0", not as numbers.
        assertEquals("2000", newest.date);
        assertEquals("0", newest.duration);

        assertTrue(controller.removeHarassCall(newest.getId()));
        // Removing a call deletes its row from the system call log, taking the count from 3 to 2.
        // Trying the same id again returns false because the row is gone.
        assertEquals(2, PhoneData.callCount());
        assertFalse(controller.removeHarassCall(newest.getId()));
    }

    @Test
    public void contactLookupsGiveNameAndIdOrNothing() {
        PhoneData.addContact("Alice", "6505551234");

        // queryNumber and getContactName both resolve a stored number to its contact name. An
        // unknown number gives null from queryNumber and -1 from getContactId, and an empty number
        // also gives null.
        assertEquals("Alice", controller.queryNumber("6505551234"));
        assertEquals("Alice", controller.getContactName("6505551234"));
        assertTrue(controller.getContactId("6505551234") > 0);
        assertNull(controller.queryNumber("6505559999"));
        assertEquals(-1, controller.getContactId("6505559999"));
        assertNull(controller.queryNumber(""));
    }

    @Test
    public void inboxIsReadWholeOrOneMessagePerSenderWithContactNames() {
        PhoneData.addContact("Alice", "6505551234");
        PhoneData.addInboxSms("6505551234", "old", 1000L);
        PhoneData.addInboxSms("6505551234", "new", 3000L);
        PhoneData.addInboxSms("95555", "bank", 2000L);

        // getSystemSms returns every inbox message, newest first, so "new" at 3000 comes ahead of
        // "bank" at 2000.
        List all = controller.getSystemSms();
        assertEquals(3, all.size());
        assertEquals("new", ((SystemSms) all.get(0)).getBody());

        // getSmsList keeps only the newest message from each sender: Alice's "new" at 3000 is
        // first and the 95555 message at 2000 is second. The name is filled in from contacts and
        // stays null for a sender who is not a contact.
        List senders = controller.getSmsList();
        assertEquals(2, senders.size());
        SystemSms alice = (SystemSms) senders.get(0);
        assertEquals("new", alice.getBody());
        assertEquals("Alice", alice.getName());
        assertNull(((SystemSms) senders.get(1)).getName());
    }

    @Test
    public void interceptRecordsAreStoredOnceAndCountedUnread() {
        InterceptRecord record = new InterceptRecord();
        record.setPhoneNumber("6505551000");
        record.setDate("1000");
        record.setDuration(30);
        record.setType(1);
        record.setReason(1);
        // The record is tied to the controller's default contact id rather than to a real contact.
        record.setContactId(controller.getDefaultContactId());

        // A record matches only when number, date and duration are all equal, so duration 31 does
        // not find the record stored with 30.
        assertFalse(controller.hasInterceptRecord("6505551000", "1000", 30));
        assertTrue(controller.addInterceptRecord(record) > 0);
        assertTrue(controller.hasInterceptRecord("6505551000", "1000", 30));
        assertFalse(controller.hasInterceptRecord("6505551000", "1000", 31));
        assertEquals(1, controller.getCallCount(0));
        assertEquals(0, controller.getCallCount(1));
        // The date stored as a string comes back unchanged.
        assertEquals("1000", ((InterceptRecord) controller.getInterceptRecords().get(0)).getDate());
    }

    @Test
    public void blockedSmsAreListedCountedAndCleared() {
        // Blocked messages are written directly to the "nq_sms" table, bypassing the controller.
        // The handle is closed before the controller reads the same data.
        NqDatabase db = new NqDatabase(context, AppScanResults.getInstance(context), "nq_sms");
        db.insert(sms("95555", "first", 1000L, 1));
        db.insert(sms("10086", "second", 2000L, 0));
        db.close();

        List blocked = controller.getBlockedSms();
        assertEquals(2, blocked.size());
        // Blocked SMS are also listed newest first, so "second" at 2000 leads.
        assertEquals("second", ((SystemSms) blocked.get(0)).getBody());
        assertEquals(2, controller.getCount());
        // getCount counts both rows. getSmsCount(0) gives 1, matching the single row that was
        // stored with read 0.
        assertEquals(1, controller.getSmsCount(0));

        // clearBlockedSms returns the number of rows it deleted, here 2.
        assertEquals(2, controller.clearBlockedSms());
        assertEquals(0, controller.getCount());
    }

    /**
     * Builds one row using the address, body, date and read columns of the blocked SMS table.
     */
    private static ContentValues sms(String address, String body, long date, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", read);
        return values;
    }
}

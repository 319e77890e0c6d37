/*
 * Backs up a vCard file through SyncClient to a VendorServer started for each test, restores it,
 * and checks the refusals for a wrong password and for a restore with nothing stored. setUp clears
 * the services' singleton fields, points the contact and user server properties at the server and
 * registers the account, so each test starts with the same user signed up. await sends one command
 * and polls the main looper until the listener records an outcome, failing with "no answer" after
 * twenty seconds. The tests send 901 with a file to upload and 902 to get the stored backup back.
 */
package com.jallaren.antivirus.network.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.net.accountservice.AccountService;
import com.jallaren.antivirus.net.contactservice.ContactService;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.net.contactservice.ServerSettings;
import com.jallaren.crypto.EncryptUtil;
import com.jallaren.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The contacts server round trip through SyncClient and ContactService, against the stand-in
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class SyncClientTest {
    private static final String USER = "ann@example.com";
    private static final String PASSWORD = "s3cret-pw";
    /**
     * One vCard in UTF-8 with CRLF line ends, 87 bytes; the backup test repeats it with the phone
     * number changed in each copy.
     */
    private static final byte[] VCARD = ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann;;;\r\n"
            + "FN:Ann Lee\r\nTEL;TYPE=CELL:555 0100\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8);

    private Context context;
    private VendorServer server;

    /** What the listener heard: {requestId, resultCode} and the failure message. */
    private int[] outcome;
    /**
     * Set only by onTaskFailed, so a message here shows that the answer came through the failure
     * callback.
     */
    private String failure;
    /**
     * The total reported by onUploadStarted, compared with the file's length after a backup.
     */
    private long uploadedTotal;

    /**
     * Both completion callbacks overwrite outcome, which is what await waits on; upload progress
     * is ignored.
     */
    private final SyncListener listener = new SyncListener() {
        public void onTaskCompleted(int requestId, int resultCode) {
            outcome = new int[] {requestId, resultCode};
        }

        public void onTaskFailed(int requestId, int resultCode, String msg) {
            outcome = new int[] {requestId, resultCode};
            failure = msg;
        }

        public void onUploadStarted(int requestId, long total) {
            uploadedTotal = total;
        }

        public void onUploadProgress(int requestId, long pos, long total) {
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The services keep the context they were first made with; each test has a new one.
        for (Class<?> type : new Class<?>[] {ContactService.class, AccountService.class,
                AccountRequestManager.class}) {
            // Every declared field whose type is the class itself is set to null through
            // reflection, so the next getInstance builds an instance with this test's context.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = VendorServer.start();
        System.setProperty(ServerSettings.CONTACT_SERVER, server.getContactServerUrl());
        System.setProperty(ServerSettings.USER_SERVER, server.getUserServerUrl());
        ContentValues account = new ContentValues();
        account.put("Username", USER);
        account.put("Password", PASSWORD);
        // Registration runs synchronously before any sync; the test expects the return value 10
        // and ResultCode 1003 from the server, or setUp fails.
        assertEquals(10, AccountRequestManager.getInstance(context).request(null, account, 1));
        assertEquals("1003", account.getAsString("ResultCode"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSettings.CONTACT_SERVER);
        System.clearProperty(ServerSettings.USER_SERVER);
    }

    /**
     * Builds the fields every command shares; only the password varies, and it goes through
     * EncryptUtil.encrypt, so a wrong plain password gives a wrong encrypted one.
     */
    private ContentValues request(String password) {
        ContentValues values = new ContentValues();
        values.put("ContentType", "AV_VCARD");
        values.put("Username", USER);
        values.put("Password", EncryptUtil.encrypt(password));
        values.put("IsAutoBackup", false);
        return values;
    }

    private void await(SyncClient client, int command, ContentValues values) throws Exception {
        outcome = null;
        client.sendRequest(command, values);
        long end = System.currentTimeMillis() + 20000;
        while (outcome == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", outcome != null);
    }

    @Test
    public void backupIsStoredAndRestoredByteForByte() throws Exception {
        SyncClient client = new SyncClient(context, listener);
        // Larger than one 20 KB packet, so the upload and download go in several ranges.
        StringBuilder many = new StringBuilder();
        // Each copy replaces "0100" with "0" plus the index, so copy 7 has "555 07": ten copies of
        // 85 bytes, ninety of 86 and three hundred of 87 make 34690 bytes, over the 20480 of one
        // packet.
        for (int i = 0; i < 400; i++) {
            many.append(new String(VCARD, StandardCharsets.UTF_8).replace("0100", "0" + i));
        }
        byte[] backup = many.toString().getBytes(StandardCharsets.UTF_8);
        // The file lives in the app's files directory; after a successful backup the client
        // deletes it, as the later assertion checks.
        File upload = new File(context.getFilesDir(), "backup.vcf_final");
        Files.write(upload.toPath(), backup);
        ContentValues values = request(PASSWORD);
        values.put("UploadFileName", upload.getPath());

        await(client, 901, values);

        assertArrayEquals(new int[] {901, 10}, outcome);
        assertEquals(backup.length, uploadedTotal);
        // getBackup returns what the server stored for USER, compared byte for byte with what was
        // written.
        assertArrayEquals(backup, server.getBackup(USER));
        assertFalse("the sent file is removed", upload.exists());

        // The restore writes the download to jallaren_network_down.vcf in the app's file stream
        // directory, which is read back below.
        await(client, 902, request(PASSWORD));

        assertArrayEquals(new int[] {902, 10}, outcome);
        assertArrayEquals(backup, Files.readAllBytes(
                context.getFileStreamPath("jallaren_network_down.vcf").toPath()));
    }

    @Test
    public void wrongPasswordIsRefusedWithSignInCode() throws Exception {
        await(new SyncClient(context, listener), 902, request("not-the-password"));

        // failure is set only by onTaskFailed, so the message check also proves the refusal came
        // through the failure callback.
        assertArrayEquals(new int[] {902, 102}, outcome);
        assertEquals("Please sign in again.", failure);
    }

    @Test
    public void restoreWithoutBackupIsRefused() throws Exception {
        // The server started for this test holds no backup for USER, so the restore is refused
        // with 111.
        await(new SyncClient(context, listener), 902, request(PASSWORD));

        assertArrayEquals(new int[] {902, 111}, outcome);
    }
}

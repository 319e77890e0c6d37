/*
 * Sends AVService requests to a local AppServer, reached through the APP_SERVER system property
 * that setUp sets and tearDown clears, and checks what the reply writes back into the session
 * ContentValues and the AppValue. ShadowSaxXml takes the place of Xml.parse for any parsing done
 * during these calls. In these tests a round trip that gets a reply returns 10, and one that gets
 * no answer returns 8.
 */
package com.jallaren.antivirus.net.avservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class AVServiceTest {
    private AppServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Must be set before the service is created, and tearDown clears it so other tests see no
        // leftover server.
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
    }

    @Test
    public void aRegisterRoundTripBringsBackTheUidSessionAndNextConnectTime() {
        ContentValues session = new ContentValues();
        // UID starts as "0"; the register reply replaces it with a nine-digit id.
        session.put("UID", "0");
        AppValue value = new AppValue();

        int result = new AVService(context).request(19, null, session, value);

        assertEquals(10, result);
        // The server logs each command id it receives as a string, the register command 19 first.
        assertEquals("19", server.getCommands().get(0));
        assertFalse(TextUtils.isEmpty(value.sessionInfo));
        assertTrue(session.getAsString("UID").matches("\\d{9}"));
        assertEquals("1440", session.getAsString("NextConnectTime"));
        assertEquals("N", session.getAsString("isMember"));
        assertEquals(19, value.responseCommandId);
    }

    @Test
    public void aVirusDbDownloadIsSavedRawUnderTheNameOfTheUpdateAnswer() throws Exception {
        byte[] db = "virus signatures".getBytes("UTF-8");
        // Published as version "2030010101" under the name "av.db"; command 12 fetches the update
        // answer and command 13 downloads the file.
        server.publishVirusDb("2030010101", "av.db", db);
        AppValue value = new AppValue();

        assertEquals(10, new AVService(context).request(12, null, new ContentValues(), value));
        assertEquals("av.db", value.downloadVirusName);
        assertEquals(db.length, value.downloadVirusSize);

        ContentValues session = new ContentValues();
        // The same value is passed again, so the downloadVirusName taken from the update answer
        // names the file to fetch and save.
        assertEquals(10, new AVService(context).request(13, null, session, value));
        assertEquals("1", session.getAsString("AVDBUpdateSuccess"));
        // The file is saved in the app's private files under the name from the update answer, byte
        // for byte as published.
        java.io.FileInputStream in = context.openFileInput("av.db");
        byte[] saved = new byte[db.length];
        assertEquals(db.length, in.read(saved));
        in.close();
        assertEquals("virus signatures", new String(saved, "UTF-8"));
    }

    @Test
    public void noAnswerIsASendReceiveError() {
        // With the server stopped first, the request cannot connect.
        server.stop();

        assertEquals(8, new AVService(context).request(19, null, new ContentValues(), new AppValue()));
    }
}

/*
 * Builds request envelopes with Request.getRequestBytes for several command ids, decrypts them
 * with Security.decrypt, and checks the XML text for fields taken from the AppValue and the
 * ContentValues. Only substrings are matched, so element order and other fields are free to
 * change.
 */
package com.jallaren.antivirus.net.avservice.request;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.appprotocol.AppValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Security.decrypt turns the request bytes back into the XML text, read as UTF-8.
     */
    private static String xml(int command, ContentValues content, AppValue value) throws Exception {
        byte[] bytes = new Request(content, RuntimeEnvironment.getApplication(), value)
                .getRequestBytes(command);
        return new String(Security.decrypt(bytes), "UTF-8");
    }

    @Test
    public void theEnvelopeCarriesTheCommandSessionAndCharges() throws Exception {
        AppValue value = new AppValue();
        value.sessionInfo = "s1";
        value.selectedCharge = "2";
        value.paymentResult = 0;
        ContentValues content = new ContentValues();
        content.put("UID", "42");

        String xml = xml(9, content, value);

        assertTrue(xml.contains("<Protocol>A-AV/5.0</Protocol>"));
        assertTrue(xml.contains("<Command>9</Command>"));
        assertTrue(xml.contains("<IsMandatory>N</IsMandatory>"));
        assertTrue(xml.contains("<SessionInfo>s1</SessionInfo>"));
        assertTrue(xml.contains("<UID>42</UID>"));
        assertTrue(xml.contains("<SelectedCharges>2</SelectedCharges>"));
        // A payment result of 0 is not written; a missing ClientScene is sent as 0, a missing SC as 1.
        assertTrue(xml.contains("<PaymentResult></PaymentResult>"));
        assertTrue(xml.contains("<ClientScene>0</ClientScene>"));
        assertTrue(xml.contains("<SMSCenter>1</SMSCenter>"));
        // Command 9 adds no fields of its own, so SpecificInfo holds only a newline and a tab.
        assertTrue(xml.contains("<SpecificInfo>\n\t</SpecificInfo>"));
    }

    @Test
    public void eachCommandHasItsSpecificInfo() throws Exception {
        ContentValues content = new ContentValues();
        // One ContentValues serves every command below, and each command writes only the keys it
        // uses; true is written as "Y".
        content.put("IsBackground", true);
        content.put("TargetVirusVersion", "2030010101");
        AppValue value = new AppValue();
        value.downloadVirusName = "av.db";

        // Command 2 writes an empty CardNumber when no card number is given.
        assertTrue(xml(2, content, value).contains("<CardNumber></CardNumber>"));
        assertTrue(xml(11, content, value).contains("<IsBackground>Y</IsBackground>"));
        assertTrue(xml(12, content, value).contains("<TargetVirusVersion>2030010101</TargetVirusVersion>"));
        String download = xml(13, content, value);
        // Command 13 names the file from value.downloadVirusName, not from the content.
        assertTrue(download.contains("<VirusFileName>av.db</VirusFileName>"));
        assertTrue(download.contains("<IsLastFile>Y</IsLastFile>"));
        // With empty content, command 16 writes IsBackground as "N", so a missing flag counts as
        // false.
        assertTrue(xml(16, new ContentValues(), value).contains("<IsBackground>N</IsBackground>"));
    }
}

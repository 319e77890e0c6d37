/*
 * Feeds one XML reply through Response as the SAX handler and checks where its element texts and
 * attributes land in a ContentValues, and how its Option elements fill the AppValue's charge
 * option list. The parse runs with the ShadowSaxXml shadow in place, and the handler writes into
 * both content and value as events arrive, so the order of the elements in the string matters.
 */
package com.jallaren.antivirus.net.avservice.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.util.Xml;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.net.ShadowSaxXml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class ResponseTest {

    @Test
    public void elementsAndAttributesBecomeValuesAndOptionsAList() throws Exception {
        ContentValues content = new ContentValues();
        AppValue value = new AppValue();
        // One string covers every path: plain text elements, a blank and an empty element,
        // attribute-only elements, an element with both an attribute and text, and three Option
        // elements.
        Xml.parse("<Response><Command>21</Command><UID>7</UID><ErrorCode> </ErrorCode><Count></Count>"
                + "<MemberInfo isMember=\"Y\" score=\"30\" ExpiredTime=\"2030-01-01\"/>"
                + "<LocalVirusFile name=\"av.db\" version=\"v2\" size=\"9\"/>"
                + "<NextStepCmd-YES times=\"3\">9</NextStepCmd-YES>"
                + "<Option id=\"1\">one</Option><Option id=\"2\"> </Option><Option>orphan</Option>"
                + "</Response>", new Response(content, value));

        assertEquals("21", content.getAsString("Command"));
        assertEquals("7", content.getAsString("UID"));
        assertEquals("Y", content.getAsString("isMember"));
        assertEquals("30", content.getAsString("score"));
        assertEquals("2030-01-01", content.getAsString("ExpiredTime"));
        // The LocalVirusFile name attribute is stored under lvfName, while its version attribute
        // keeps its own name as the key.
        assertEquals("av.db", content.getAsString("lvfName"));
        assertEquals("v2", content.getAsString("version"));
        // NextStepCmd-YES gives two entries: its times attribute, and its element text under the
        // element's own name.
        assertEquals("3", content.getAsString("times"));
        assertEquals("9", content.getAsString("NextStepCmd-YES"));
        // Blank text is not stored, except for Count.
        assertFalse(content.containsKey("ErrorCode"));
        assertEquals("", content.getAsString("Count"));
        // An option with blank text is dropped; text without an id goes to the option before.
        assertEquals(1, value.multiChargeOptionList.size());
        assertEquals("1", value.multiChargeOptionList.get(0).id);
        // The orphan's text replaces "one" on the first entry, because the id=2 option was dropped
        // and so the first entry is the one before it.
        assertEquals("orphan", value.multiChargeOptionList.get(0).desc);
    }
}

/*
 * Checks that PhoneNumbers.normalize turns local and international spellings of a number into one
 * E.164 form, using the default locale's country. Short codes and letter names keep their form
 * apart from separators. The tests change the default locale, so it is saved before each test and
 * restored after it.
 */
package com.jallaren.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {

    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void localAndInternationalSpellingsMeetInE164() {
        // In the US locale, the local spelling and the +1 spelling both become +16502530000.
        Locale.setDefault(Locale.US);
        assertEquals("+16502530000", PhoneNumbers.normalize("(650) 253-0000"));
        assertEquals("+16502530000", PhoneNumbers.normalize("+1 650.253.0000"));

        // With the China locale, a local mobile number gains the +86 prefix.
        Locale.setDefault(Locale.CHINA);
        assertEquals("+8613800138000", PhoneNumbers.normalize("138 0013 8000"));
        assertEquals("+8613800138000", PhoneNumbers.normalize("+86 138-0013-8000"));
    }

    @Test
    public void shortCodesNamesAndNothingKeepTheirForm() {
        Locale.setDefault(Locale.US);
        // Not a full number of the country: only the separators go.
        assertEquals("10086", PhoneNumbers.normalize(" 100-86 "));
        // A sender with letters is a name, not a number.
        assertEquals("WAPPUSH", PhoneNumbers.normalize(" WAPPUSH"));
        // Null and empty input both give the empty string.
        assertEquals("", PhoneNumbers.normalize(null));
        assertEquals("", PhoneNumbers.normalize(""));
    }
}

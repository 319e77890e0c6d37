/*
 * Checks that a string config value round-trips through CommonUtils and is not stored in plain
 * text in the named SharedPreferences file, and that a missing key yields the caller's default.
 */
package com.jallaren.antivirus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void configValuesAreKeptEncryptedAndReadBackWithTheirDefault() {
        Context context = RuntimeEnvironment.getApplication();

        CommonUtils.putConfigWithStringValue(context, "cfg", "uid", "12345");

        assertEquals("12345", CommonUtils.getConfigWithStringValue(context, "cfg", "uid", "0"));
        // Reads the raw preference directly, bypassing CommonUtils, to see what is actually
        // written to the file.
        String kept = context.getSharedPreferences("cfg", Context.MODE_PRIVATE).getString("uid", null);
        assertFalse(kept.contains("12345"));
        assertEquals("0", CommonUtils.getConfigWithStringValue(context, "cfg", "missing", "0"));
    }
}

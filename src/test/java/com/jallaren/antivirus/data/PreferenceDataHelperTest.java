/*
 * Checks that PreferenceDataHelper and WhiteListStore work on one white list. An entry added
 * through WhiteListStore is seen by the helper, and removals and additions made through the helper
 * are seen by WhiteListStore.
 */
package com.jallaren.antivirus.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applist.WhiteListStore;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDataHelperTest {

    @Test
    public void oneKeyWhiteListIsWhiteListStoresList() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteListStore.addWhiteList(context, "com.example.kept");
        assertTrue(PreferenceDataHelper.isInWhiteList(context, "com.example.kept"));

        // The removal and addition go through the helper, and the checks below read them back
        // through WhiteListStore.
        PreferenceDataHelper.removeWhiteApp(context, "com.example.kept");
        PreferenceDataHelper.addWhiteApp(context, "com.example.other");
        assertFalse(WhiteListStore.isInWhiteList(context, "com.example.kept"));
        assertTrue(WhiteListStore.isInWhiteList(context, "com.example.other"));
    }
}

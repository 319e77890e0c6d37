/*
 * Checks that CallBlockTableChecker reports the blocking list table only after the controller has
 * been used. It also checks that merely checking does not create the database file.
 */
package com.jallaren.antivirus.antiharass.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jallaren.antivirus.scan.AppScanResults;

@RunWith(RobolectricTestRunner.class)
public class CallBlockTableCheckerTest {

    private Context context;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    @Test
    public void onlyABlockingDatabaseWithItsListTableCounts() {
        CallBlockTableChecker checker = new CallBlockTableChecker(context);
        assertFalse(checker.tableExists());
        // Looking did not create the file.
        assertFalse(context.getDatabasePath(AppScanResults.DB_NAME).exists());

        // Reading the black list through the controller is the step that creates the database and
        // its list table in this test.
        AntiharassController.getInstance(context).getBlockedList(AntiharassController.TYPE_BLACK);
        assertTrue(checker.tableExists());
    }
}

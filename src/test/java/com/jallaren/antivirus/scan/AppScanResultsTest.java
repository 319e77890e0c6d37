/*
 * Tests AppScanResults' ignore list and per-app states, using two packages installed through
 * ScanControllerTest.install. It checks that only installed packages can be ignored and that the
 * ignore list survives load. It also checks that a state marks an app handled without ignoring it.
 * Finally it checks how getResults filters ignored apps by whether they are still installed.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppScanResultsTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ScanControllerTest.install(app, "com.example.a", "cert".getBytes());
        ScanControllerTest.install(app, "com.example.b", "cert".getBytes());
    }

    @Test
    public void ignoresOnlyInstalledAppsAndKeepsTheListAcrossLoads() {
        AppScanResults results = AppScanResults.getInstance(app);
        // addIgnore returns false for a package that is not installed.
        assertFalse(results.addIgnore("com.example.missing"));
        assertTrue(results.addIgnore("com.example.a"));
        assertTrue(AppScanResults.isIgnored("com.example.a"));
        // An ignored app also counts as handled.
        assertTrue(AppScanResults.isHandled("com.example.a"));
        assertEquals(1, results.getIgnoredItems().size());

        // load reads the stored list again, and the app is still ignored, so the list persists
        // across loads.
        AppScanResults.load(app);
        assertTrue(AppScanResults.isIgnored("com.example.a"));

        AppScanResults.removeFromIgnoreList("com.example.a");
        assertFalse(AppScanResults.isIgnored("com.example.a"));
        // Removing the app leaves no result for it, and after another load it is no longer handled
        // either.
        assertNull(results.getResult("com.example.a"));
        AppScanResults.load(app);
        assertFalse(AppScanResults.isHandled("com.example.a"));
    }

    @Test
    public void aStateMarksTheAppHandledWithoutIgnoringIt() {
        AppScanResults results = AppScanResults.getInstance(app);
        results.setState("com.example.b", 0);
        assertEquals(0, results.getResult("com.example.b").status);
        assertTrue(AppScanResults.isHandled("com.example.b"));
        assertFalse(AppScanResults.isIgnored("com.example.b"));

        // Taking it off the ignore list keeps the state.
        results.addIgnore("com.example.b");
        // The state set earlier remains after the app leaves the ignore list.
        AppScanResults.removeFromIgnoreList("com.example.b");
        assertEquals(0, results.getResult("com.example.b").status);
    }

    @Test
    public void theIgnoreListShowsIgnoredAppsStillInstalled() {
        AppScanResults results = AppScanResults.getInstance(app);
        results.addIgnore("com.example.a");
        results.addIgnore("com.example.b");
        // setState accepts a package that is not installed.
        results.setState("com.example.c", 0);
        // b is uninstalled after it was ignored, so it stays in the stored list but is no longer
        // installed.
        shadowOf(app.getPackageManager()).deletePackage("com.example.b");

        // getResults(1, 1) keeps only a: b is no longer installed and c was never ignored;
        // getResults(1, 0) returns both ignored apps, installed or not.
        List<AppScanResults.AppScanItem> shown = results.getResults(1, 1);
        assertEquals(1, shown.size());
        assertEquals("com.example.a", shown.get(0).packageName);
        assertEquals(2, results.getResults(1, 0).size());
    }
}

/*
 * Drives MainService through its package commands under Robolectric and checks the state the
 * service leaves behind: per-package flags in the NQSPFManager preferences, the static
 * realTimeViruses list, the static scanResultPending flag and the broadcasts sent on the
 * application. setUp resets the store singletons and then builds and creates one service. Each
 * test sends intents to that service through command. tearDown clears the two static fields,
 * because they outlive the service and would carry hits or a pending refresh into the next test.
 */
package com.jallaren.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * MainService's package commands: 17 (added) and 20 (removed).
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private Application app;
    private ServiceController<MainService> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before the service is created, so the service starts with the singletons as reset
        // rather than as an earlier test left them.
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(MainService.class).create();
    }

    @After
    public void tearDown() {
        MainService.realTimeViruses.clear();
        MainService.scanResultPending = false;
    }

    /**
     * Builds the service's own command intent and adds the package name extra, then delivers it
     * with flags 0 and startId 1. Every call reuses the one controller, so successive commands in
     * a test reach the same service instance.
     */
    private void command(int command, String packageName) {
        Intent intent = MainService.buildCommandIntent(app, command);
        intent.putExtra("packageName", packageName);
        controller.withIntent(intent).startCommand(0, 1);
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Builds a hit of type 2 tied to a package name. classify takes the first EnumVirusEngine
     * constant, and the tests read back only packageName.
     */
    private static VirusItem packageVirus(String packageName) {
        VirusItem item = new VirusItem();
        item.type = 2;
        item.packageName = packageName;
        item.classify = ScanCommon.EnumVirusEngine.values()[0];
        return item;
    }

    /**
     * Registers the package with Robolectric's package manager, so the service finds it installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void packageAddedIsFlaggedAndQueued() {
        command(17, "com.example.added");

        NQSPFManager prefs = NQSPFManager.getInstance(app);
        assertTrue(prefs.installedPkgFlags.get("com.example.added"));
        assertTrue(prefs.pendingPkgFlags.get("com.example.added"));
        // A package that was never added reads false rather than null; assertFalse takes a
        // primitive, so a null here would fail by unboxing.
        assertFalse(prefs.installedPkgFlags.get("com.example.other"));
        assertFalse(broadcastActions().contains("com.jallaren.antivirus.securityreport_update"));

        // The first package sent no security report update. This package name does trigger one.
        // The recorded list still holds the first command's broadcasts, so the broadcast found
        // here comes from this second command.
        command(17, "com.dallanex.huafubao");
        assertTrue(broadcastActions().contains("com.jallaren.antivirus.securityreport_update"));
    }

    @Test
    public void packageRemovedDropsHitsOfGoneAndRemovedPackages() {
        install("com.example.kept");
        MainService.realTimeViruses.add(packageVirus("com.example.gone"));
        MainService.realTimeViruses.add(packageVirus("com.example.kept"));
        MainService.realTimeViruses.add(packageVirus("com.example.removed"));

        // Of the three hits, two go: the removed package's hit and the hit for com.example.gone,
        // which was never installed. Only the installed com.example.kept stays, so removal checks
        // each remaining hit against the package manager instead of matching the name alone.
        command(20, "com.example.removed");

        assertEquals(1, MainService.realTimeViruses.size());
        assertEquals("com.example.kept", MainService.realTimeViruses.get(0).packageName);
    }

    @Test
    public void packageRemovedRefreshesScanResultsOnce() {
        MainService.scanResultPending = true;

        // With a result pending, the first removal clears the flag and broadcasts a refresh.
        command(20, "com.example.removed");
        assertFalse(MainService.scanResultPending);
        assertTrue(broadcastActions().contains("com.jallaren.antivirus.REFRESHSCANRESULT"));

        shadowOf(app).clearBroadcastIntents();
        // After the recorded broadcasts are cleared, a second removal sends no refresh, because
        // the flag is already false.
        command(20, "com.example.removed");
        assertFalse(broadcastActions().contains("com.jallaren.antivirus.REFRESHSCANRESULT"));
    }

    @Test
    public void packageAddedEarlierKeepsItsHits() {
        command(17, "com.example.fresh");
        MainService.realTimeViruses.add(packageVirus("com.example.gone"));

        // The hit for the uninstalled com.example.gone survives here, unlike in the test above.
        // The only difference is that the removed package went through command 17 first.
        command(20, "com.example.fresh");

        assertEquals(1, MainService.realTimeViruses.size());
    }
}

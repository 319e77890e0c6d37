/*
 * Builds firewall rule lists with IptablesHelper from AppTrafficInfo entries that carry
 * per-network block flags. The test checks the per-app reject rules on each chain, the interface
 * jumps and the place of the OUTPUT jump. A second helper with no apps of its own then builds from
 * the rules the first one saved. Its enableBlocking and disableBlocking calls add and remove a
 * blanket reject at the end of the mobile chain.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IptablesHelperTest {

    /**
     * Makes an entry holding only a uid and its wifi and mobile block flags.
     */
    private static AppTrafficInfo app(int uid, boolean wifiBlocked, boolean mobileBlocked) {
        AppTrafficInfo app = new AppTrafficInfo();
        app.uid = uid;
        app.wifiBlocked = wifiBlocked;
        app.mobileBlocked = mobileBlocked;
        return app;
    }

    @Test
    public void rejectsTheTickedAppsOnTheirNetworkAndKeepsTheRules() {
        Context context = RuntimeEnvironment.getApplication();
        IptablesHelper helper = new IptablesHelper();
        // Uid 10001 appears twice, blocked on mobile and then blocked nowhere, and the mobile
        // reject must still be built for it. Uid 10003 is blocked on no network.
        helper.apps = new ArrayList<AppTrafficInfo>(Arrays.asList(app(10001, false, true),
                app(10002, true, false), app(10003, false, false), app(10001, false, false)));

        List<String> rules = helper.buildRules(context);
        String mobileReject = "iptables -A avfw-3g -m owner --uid-owner 10001 -j REJECT";
        assertTrue(rules.contains(mobileReject));
        assertTrue(rules.contains("iptables -A avfw-wifi -m owner --uid-owner 10002 -j REJECT"));
        assertTrue(rules.contains("iptables -A avfw -o rmnet+ -j avfw-3g"));
        assertTrue(rules.contains("iptables -A avfw -o wlan+ -j avfw-wifi"));
        // The OUTPUT jump into avfw must come before any per-app reject line.
        assertTrue(rules.indexOf("iptables -I OUTPUT 1 -j avfw") < rules.indexOf(mobileReject));
        // No rule names 10003, and 10001 never lands on the wifi chain.
        for (String rule : rules) {
            assertFalse(rule, rule.contains("10003"));
            assertFalse(rule, rule.startsWith("iptables -A avfw-wifi") && rule.contains("10001"));
        }
        // Without enableBlocking the mobile chain has no blanket reject.
        assertFalse(rules.contains("iptables -A avfw-3g -j REJECT"));

        // a new helper, as the over-limit block uses, builds from the saved rules
        IptablesHelper later = new IptablesHelper();
        later.enableBlocking(context);
        List<String> blocked = later.buildRules(context);
        assertTrue(blocked.contains(mobileReject));
        // With blocking on, the saved per-app rules stay and the blanket mobile reject is the last
        // rule.
        assertEquals("iptables -A avfw-3g -j REJECT", blocked.get(blocked.size() - 1));
        later.disableBlocking(context);
        // disableBlocking removes the blanket reject from the next build.
        assertFalse(later.buildRules(context).contains("iptables -A avfw-3g -j REJECT"));
    }
}

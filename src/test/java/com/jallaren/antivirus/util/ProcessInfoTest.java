/*
 * Checks equality, ordering and type filtering for ProcessInfo. Two processes are equal when their
 * package names match. A probe with only a uid still finds its entry, which lets a list's indexOf
 * and remove work. The natural order puts larger memory first, and a ProcessFilter's mode and scan
 * state decide which process types its flags match.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ProcessInfoTest {

    /**
     * Builds a process with the given package name, uid and memory for the assertions.
     */
    private static ProcessInfo process(String packageName, int uid, long memory) {
        ProcessInfo info = new ProcessInfo(packageName);
        info.uid = uid;
        info.setMemory(memory);
        return info;
    }

    @Test
    public void packageNamesDecideEqualityWhenBothHaveOne() {
        // The package name is the same and the uids differ, yet the two are equal.
        assertEquals(process("com.a", 10001, 0), process("com.a", 0, 0));
        assertNotEquals(process("com.a", 10001, 0), process("com.b", 10001, 0));
    }

    @Test
    public void aProbeWithOnlyAUidFindsItsEntry() {
        ArrayList<ProcessInfo> list = new ArrayList<ProcessInfo>(Arrays.asList(
                process("com.a", 10001, 0), process("com.b", 10002, 0)));
        // Built from a null Context, the probe carries only the uid set on the next line.
        ProcessInfo probe = new ProcessInfo((android.content.Context) null);
        probe.uid = 10002;

        // The index is 1 because uid 10002 belongs to com.b.
        assertEquals(1, list.indexOf(probe));
        // remove uses the same equality, so a probe carrying only the name com.a removes that
        // entry.
        list.remove(new ProcessInfo("com.a"));
        assertEquals(1, list.size());
        assertEquals("com.b", list.get(0).packageName);
    }

    @Test
    public void largerMemorySortsFirst() {
        ArrayList<ProcessInfo> list = new ArrayList<ProcessInfo>(Arrays.asList(
                process("small", 1, 100), process("big", 2, 9000), process("mid", 3, 500)));
        // The memories sort as 9000, 500, 100, so big comes first and small comes last.
        Collections.sort(list);
        assertEquals("big", list.get(0).packageName);
        assertEquals("small", list.get(2).packageName);
    }

    @Test
    public void theFilterModeIsAMaskOfProcessTypes() {
        ProcessInfo userApp = process("u", 1, 0);
        userApp.flags.addType(1);
        ProcessInfo systemApp = process("s", 2, 0);
        systemApp.flags.addType(2);
        // A default filter matches type 1 but not type 2, while mode 3, used as a mask, also
        // covers type 2.
        ProcessFilter users = new ProcessFilter();
        ProcessFilter launchable = new ProcessFilter();
        launchable.mode = 3;

        assertTrue(userApp.flags.matches(users));
        assertFalse(systemApp.flags.matches(users));
        assertTrue(systemApp.flags.matches(launchable));
    }

    @Test
    public void whileScanningEveryTypedProcessMatches() {
        ProcessFilter scanning = new ProcessFilter();
        // With scanState 1, the filter matches any process that has a type, here type 4, but not a
        // process with no type added.
        scanning.scanState = 1;
        ProcessInfo background = process("b", 1, 0);
        background.flags.addType(4);

        assertTrue(background.flags.matches(scanning));
        assertFalse(process("unknown", 2, 0).flags.matches(scanning));
    }
}

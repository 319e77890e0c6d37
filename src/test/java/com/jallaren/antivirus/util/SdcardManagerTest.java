/*
 * Checks that SdcardManager.findCard returns the first given path that names an existing folder,
 * and null when none does. A temporary folder supplies one real directory and one path that is
 * never created.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdcardManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void takesTheFirstPublishedFolderThatExists() throws Exception {
        File card = tmp.newFolder("card");
        String missing = new File(tmp.getRoot(), "gone").getPath();

        // The second argument holds empty entries and the folder, joined by colons, and only the
        // folder exists.
        assertEquals(card.getPath(), SdcardManager.findCard(missing, "::" + card.getPath()).getPath());
        // The first argument is null and the second path is missing, so nothing is found.
        assertNull(SdcardManager.findCard(null, missing));
    }
}

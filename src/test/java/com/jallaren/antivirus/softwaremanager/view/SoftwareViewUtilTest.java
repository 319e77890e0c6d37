/*
 * Checks that SoftwareViewUtil.hasFiles is true for a path only when some regular file lies
 * somewhere beneath it. An empty folder, a missing path and a tree of empty subfolders all give
 * false, and one file two levels down gives true.
 */
package com.jallaren.antivirus.softwaremanager.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SoftwareViewUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFolderCountsOnlyWhenAFileIsInItAtAnyDepth() throws Exception {
        File romapp = folder.newFolder("romapp");
        assertFalse(SoftwareViewUtil.hasFiles(romapp.getPath()));
        assertFalse(SoftwareViewUtil.hasFiles(folder.getRoot() + "/missing"));

        File nested = new File(romapp, "a/b");
        assertTrue(nested.mkdirs());
        assertFalse(SoftwareViewUtil.hasFiles(romapp.getPath()));

        assertTrue(new File(nested, "com.vendor.apk").createNewFile());
        assertTrue(SoftwareViewUtil.hasFiles(romapp.getPath()));
    }
}

/*
 * Checks how RomPackageTypeReader.loadTypes reads its table of package types, a Java-serialized
 * ArrayList of RomPackageTypeInfo kept in a private app file named FILE_NAME. A missing file and a
 * file that is not a valid serialized stream both give an empty list rather than an exception.
 * Entries with a null PackageName are left out of the result.
 */
package com.jallaren.antivirus.softwaremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RomPackageTypeReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one table entry; passing a null name makes an entry that loadTypes is expected to
     * drop.
     */
    private static RomPackageTypeInfo type(String name, int type) {
        RomPackageTypeInfo info = new RomPackageTypeInfo();
        info.PackageName = name;
        info.type = type;
        return info;
    }

    @Test
    public void withoutTheTableEveryAppIsClassedByName() {
        assertTrue(new RomPackageTypeReader(context).loadTypes().isEmpty());
    }

    @Test
    public void theStoredTableIsReadAndNamelessEntriesDropped() throws Exception {
        ArrayList<RomPackageTypeInfo> table = new ArrayList<RomPackageTypeInfo>();
        table.add(type("com.vendor.news", 200));
        table.add(type(null, 300));
        ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(RomPackageTypeReader.FILE_NAME, Context.MODE_PRIVATE));
        out.writeObject(table);
        out.close();

        ArrayList<RomPackageTypeInfo> types = new RomPackageTypeReader(context).loadTypes();
        assertEquals(1, types.size());
        assertEquals("com.vendor.news", types.get(0).PackageName);
        assertEquals(200, types.get(0).type);
    }

    @Test
    public void anUnreadableTableCountsAsNone() throws Exception {
        FileOutputStream out = context.openFileOutput(RomPackageTypeReader.FILE_NAME, Context.MODE_PRIVATE);
        // Three bytes cannot form a Java serialization stream, so reading the table fails.
        out.write(new byte[] {1, 2, 3});
        out.close();

        assertTrue(new RomPackageTypeReader(context).loadTypes().isEmpty());
    }
}
